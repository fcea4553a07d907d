/*
 * The OK button of the notice shown when the device could not enter DIY state: closes the notice
 * and leaves the listening state.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class DiyStepTwoSetStateCancelListener implements DialogInterface.OnClickListener {
    private final DiyStepTwoHandler handler;

    DiyStepTwoSetStateCancelListener(DiyStepTwoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.activity.endListening();
    }
}
