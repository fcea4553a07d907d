/*
 * The cancel button of the DIY finish dialog: closes it and stays on the last step.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnClickListener {

    FinishCancelListener(FinishClickListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
