/*
 * Cancel on the "checking for a new version" dialog: closes it and ends the update flow.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

import com.elnotra.util.UpdateHelper;

class UpdateWaitingCancelListener implements DialogInterface.OnClickListener {

    final IControlBaseActivity activity;

    UpdateWaitingCancelListener(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateHelper.getUpdateHelper().setUpdatingEnd();
    }
}
