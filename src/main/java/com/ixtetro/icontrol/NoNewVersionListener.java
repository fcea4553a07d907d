/*
 * OK on the "no new version" dialog: closes it.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class NoNewVersionListener implements DialogInterface.OnClickListener {

    final IControlBaseActivity activity;

    NoNewVersionListener(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
