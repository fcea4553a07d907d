/*
 * Answers the remote page's upload of a remote: closes the uploading dialog and tells the user
 * how it went. On success (10000) the stored copy that was sent is marked uploaded, so a later
 * check does not send it again.
 */
package com.ixtetro.icontrol;

import android.widget.Toast;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.starone.icontrol.R;

class RemoteUploadListener implements RemoteApiClient.UploadListener {

    final RemoteActivity activity;
    /**
     * The remote on display, and its stored copy that was sent.
     */
    private final Remote remote;
    private final Remote uploadedRemote;

    RemoteUploadListener(RemoteActivity activity, Remote remote, Remote uploadedRemote) {
        this.activity = activity;
        this.remote = remote;
        this.uploadedRemote = uploadedRemote;
    }

    @Override
    public void onUploaded(final int resultCode, Brand brand) {
        Logger.d("RemoteActivity", "uploadRemote..........onUploaded.......resultCode = " + resultCode);
        // Called on the upload's worker thread.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.uploadingDialog != null) {
                    activity.uploadingDialog.dismiss();
                }
                if (resultCode == 10000) {
                    DataBaseManager.getDataBaseManager().setRemoteUploaded(uploadedRemote);
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.upload_remote_done, DataBaseManager.getDataBaseManager().getRemoteName(remote)), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.upload_remote_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
