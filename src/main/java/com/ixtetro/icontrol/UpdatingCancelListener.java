/*
 * Cancel on the download's progress dialog: closes it; the download goes on in the background and
 * the installer still opens when it is done.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class UpdatingCancelListener implements DialogInterface.OnClickListener {

    final IControlBaseActivity activity;

    UpdatingCancelListener(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
