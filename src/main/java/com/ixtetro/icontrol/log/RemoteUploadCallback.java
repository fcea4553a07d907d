/*
 * Handles the server's reply to an upload. Only status 10000 clears the stored records and saves
 * the current time, which restarts the 12-hour wait.
 */
package com.ixtetro.icontrol.log;

import com.ixtetro.icontrol.net.RemoteApiClient;

class RemoteUploadCallback implements RemoteApiClient.UploadCallback
    {
    final RemoteUploadTask uploadTask;

    RemoteUploadCallback(RemoteUploadTask uploadTask)
        {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onUploaded(int state)
        {
        if (state == 10000)
            {
            uploadTask.helper.recordStore.clearLocalRemoteDownLoadedRecords();
            uploadTask.helper.recordStore.saveUploadTime();
        }
        }
    }
