/*
 * The acknowledge button of the no-device notice that NoDeviceNoticeClickListener shows: closes it.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class NoDeviceNoticeDismissListener implements DialogInterface.OnClickListener {

    final NoDeviceNoticeClickListener owner;

    NoDeviceNoticeDismissListener(NoDeviceNoticeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
