/*
 * Calls ActivityUser.openUserSettings on any click of the view this listener is attached to.
 */
package com.ixtetro.icontrol;

import android.view.View;

class UserSettingsClickListener implements View.OnClickListener {

    final ActivityUser user;

    UserSettingsClickListener(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        user.openUserSettings();
    }
}
