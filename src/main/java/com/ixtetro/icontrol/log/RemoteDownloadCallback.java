/*
 * Receives the server's copy of the download records requested by downloadRecords.
 * It acts only when the status is 10000 and the list is non-null, and writes nothing to local
 * storage.
 */
package com.ixtetro.icontrol.log;

import com.ixtetro.icontrol.entity.RemoteDownloadRecord;
import com.ixtetro.icontrol.net.RemoteApiClient;

import java.util.List;

class RemoteDownloadCallback implements RemoteApiClient.DownloadCallback
    {
    final LocalRemoteDownloadRecHelper helper;

    RemoteDownloadCallback(LocalRemoteDownloadRecHelper helper)
        {
        this.helper = helper;
    }

    @Override
    public void onDownloaded(int status, List<RemoteDownloadRecord> recs)
        {
        if (status == 10000 && recs != null)
            {
            recs.size();
        }
        }
    }
