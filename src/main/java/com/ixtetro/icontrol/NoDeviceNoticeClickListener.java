/*
 * On each click, shows a black-styled dialog with the no-device notice. The dialog body is
 * inflated fresh each time and has one acknowledge button, handled by
 * NoDeviceNoticeDismissListener.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.entity.AlertDialog;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;

class NoDeviceNoticeClickListener implements View.OnClickListener {

    final AutoMatchRemoteActivity activity;

    NoDeviceNoticeClickListener(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, RemoteStyle.black);

        builder.setTitle(R.string.remote_using_no_device_notice);

        // With a null parent, the layout params on the root of the dialog layout are not applied.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_dialog_view_no_device_notice, null);

        builder.setView(view);
        builder.setPositiveButton(R.string.public_notice_i_know, new NoDeviceNoticeDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
