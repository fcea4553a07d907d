/*
 * Cancels the key dialog. It closes the dialog, refreshes the selected key's state and resets a
 * non-negative receiveState to -1.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class DiyStepTwoKeyCancelListener implements DialogInterface.OnClickListener {

    private final DiyStepTwoActivity activity;

    DiyStepTwoKeyCancelListener(DiyStepTwoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.keyDialog.dismiss();
        activity.refreshKeyState(activity.selectedKeyType);
        if (activity.receiveState >= 0) {
            activity.receiveState = -1;
        }
        // When dialogShown is already true, signalDialog reopens. Otherwise the flag is set, so
        // the next cancel reopens it.
        if (activity.dialogShown) {
            activity.signalDialog.show();
        }
        if (!activity.dialogShown) {
            activity.dialogShown = true;
        }
    }
}
