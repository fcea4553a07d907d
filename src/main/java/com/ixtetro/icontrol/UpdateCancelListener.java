/*
 * Cancel on the new-version dialog: closes it and ends the update flow without downloading.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

import com.elnotra.util.UpdateHelper;

class UpdateCancelListener implements DialogInterface.OnClickListener {

    final IControlBaseActivity activity;

    UpdateCancelListener(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateHelper.getUpdateHelper().setUpdatingEnd();
    }
}
