/*
 * Starts ActivityUser's user data sync on any click, the same action as UserSyncClickListener.
 */
package com.ixtetro.icontrol;

import android.view.View;

class UserActionClickListener implements View.OnClickListener {
    final ActivityUser user;

    UserActionClickListener(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        user.syncUserData();
    }
}
