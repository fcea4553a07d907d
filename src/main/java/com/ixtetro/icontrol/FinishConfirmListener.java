/*
 * The OK button of the DIY finish summary: saves the DIY remote. A re-DIY whose machine info is
 * unchanged overwrites the remote it edits; a new DIY is added as a new remote.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

import com.elnotra.entity.CustomDialog;

class FinishConfirmListener implements DialogInterface.OnClickListener {
    private final FinishClickListener listener;

    FinishConfirmListener(FinishClickListener listener, CustomDialog.Builder builder) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.activity.finishDiy(listener.activity.isReDiy);
    }
}
