/*
 * Calls ActivityUser.syncUserData on any click, the same action as UserActionClickListener.
 */
package com.ixtetro.icontrol;

import android.view.View;

class UserSyncClickListener implements View.OnClickListener {
    final ActivityUser user;

    UserSyncClickListener(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        user.syncUserData();
    }
}
