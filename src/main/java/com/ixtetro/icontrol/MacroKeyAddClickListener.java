/*
 * The add button beside the macro key's name: opens the key-picker dialog again.
 */
package com.ixtetro.icontrol;

import android.view.View;

class MacroKeyAddClickListener implements View.OnClickListener {

    final MacroKeySettingActivity activity;

    MacroKeyAddClickListener(MacroKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddKeyDialog();
    }
}
