/*
 * Calls ActivityUser.logoutUser on any click, with no confirmation step of its own.
 */
package com.ixtetro.icontrol;

import android.view.View;

class UserLogoutClickListener implements View.OnClickListener {

    final ActivityUser user;

    UserLogoutClickListener(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        user.logoutUser();
    }
}
