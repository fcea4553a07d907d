/*
 * Calls ActivityUser.refreshUserData on any click of the view this listener is attached to.
 */
package com.ixtetro.icontrol;

import android.view.View;

class UserRefreshClickListener implements View.OnClickListener {

    final ActivityUser user;

    UserRefreshClickListener(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        user.refreshUserData();
    }
}
