/*
 * The macro key screen's back button: leaves the screen without a macro key, so the remote page
 * gets no result.
 */
package com.ixtetro.icontrol;

import android.view.View;

class MacroKeySettingBackClickListener implements View.OnClickListener {

    final MacroKeySettingActivity activity;

    MacroKeySettingBackClickListener(MacroKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
