/*
 * Clears the activity's customKeyName to an empty string when its dialog button is pressed and
 * closes the dialog, touching no other state.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class DiyStepTwoClearNameListener implements DialogInterface.OnClickListener {
    private final DiyStepTwoActivity activity;

    DiyStepTwoClearNameListener(DiyStepTwoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.customKeyName = "";
        dialog.dismiss();
    }

}
