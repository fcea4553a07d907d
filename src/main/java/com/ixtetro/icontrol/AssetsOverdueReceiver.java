/*
 * When the "action_user_assets_overdue" broadcast arrives, it clears ActivityUser's cached user,
 * calls resetUserInfo and then reloadUserInfo. Any other action is ignored.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AssetsOverdueReceiver extends BroadcastReceiver {
    final ActivityUser user;

    AssetsOverdueReceiver(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("action_user_assets_overdue")) {
            user.cachedUser = null;
            user.resetUserInfo();
            user.reloadUserInfo();
        }
    }
}
