/*
 * Cancels the mode dialog. A cold or warm choice also resets temperature to -1, which the confirm
 * checks treat as unset, and then selectedMode is cleared to null and receiveState to -1 before
 * the dialog closes.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

import com.elnotra.entity.aircon.AcMode;

class DiyStepTwoModeCancelListener implements DialogInterface.OnClickListener {

    private final DiyStepTwoActivity activity;

    DiyStepTwoModeCancelListener(DiyStepTwoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.selectedMode == AcMode.cold || activity.selectedMode == AcMode.warm) {
            activity.temperature = -1;
        }
        activity.selectedMode = null;
        activity.receiveState = -1;
        dialog.dismiss();
    }
}
