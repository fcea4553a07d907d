/*
 * Update on the new-version dialog: closes it, shows the download's progress dialog and starts
 * downloading the new version; UpdateHandler shows the progress and installs the file.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

import com.elnotra.util.UpdateHelper;
import com.ixtetro.icontrol.log.Logger;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final IControlBaseActivity activity;
    private final String version;
    private final String sizeStr;
    private final int size;

    UpdateConfirmListener(IControlBaseActivity activity, String version, String sizeStr, int size) {
        this.activity = activity;
        this.version = version;
        this.sizeStr = sizeStr;
        this.size = size;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.d("MyDebug", "UpdateConfirmListener.........downloading version " + version + " (" + sizeStr + ", " + size + ")");
        dialog.dismiss();
        IControlBaseActivity.accessShowUpdatingDialog(activity);
        UpdateHelper.getUpdateHelper().downloadNewestVersion();
    }
}
