/*
 * The exact-match screen's help button, shown while no device is connected: opens the black
 * no-device notice, as the auto-match screen's NoDeviceNoticeClickListener does, closed by its one
 * button.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.entity.AlertDialog;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.starone.icontrol.R;

class HelpClickListener implements View.OnClickListener {

    final ExactMatchRemoteActivity activity;

    HelpClickListener(ExactMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(activity, RemoteStyle.black);
        builder.setTitle(R.string.remote_using_no_device_notice);
        builder.setView(activity.getLayoutInflater().inflate(R.layout.layout_dialog_view_no_device_notice, null));
        builder.setPositiveButton(R.string.public_notice_i_know, new CancelClickListener(activity));
        builder.create().show();
    }
}
