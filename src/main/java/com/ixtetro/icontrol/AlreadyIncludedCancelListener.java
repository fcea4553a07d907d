/*
 * Closes the notice that the matched remote is already in the scene; the auto-match screen stays.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class AlreadyIncludedCancelListener implements DialogInterface.OnClickListener {

    final AutoMatchRemoteActivity activity;

    AlreadyIncludedCancelListener(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
