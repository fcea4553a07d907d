/*
 * The add button of the notice shown while the macro key has no keys: opens the key-picker
 * dialog.
 */
package com.ixtetro.icontrol;

import android.view.View;

class MacroKeyEmptyAddClickListener implements View.OnClickListener {

    final MacroKeySettingActivity activity;

    MacroKeyEmptyAddClickListener(MacroKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddKeyDialog();
    }
}
