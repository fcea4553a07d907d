/*
 * Closes a notice dialog of the exact-match screen (the remote is already in the scene, or the
 * no-device help); the screen stays.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ExactMatchRemoteActivity activity;

    CancelClickListener(ExactMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
