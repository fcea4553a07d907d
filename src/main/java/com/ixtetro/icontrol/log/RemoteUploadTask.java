/*
 * Runs on the worker thread started by uploadRecords: it reads the stored records
 * and sends them to the server, with a RemoteUploadCallback bound to this task.
 */
package com.ixtetro.icontrol.log;

import com.ixtetro.icontrol.entity.RemoteDownloadRecord;
import com.ixtetro.icontrol.net.RemoteApiClient;

import java.util.List;

/**
 * 上传记录操作，上传成功之后本地会根据情况删除记录
 */
class RemoteUploadTask implements Runnable
    {
    final LocalRemoteDownloadRecHelper helper;

    RemoteUploadTask(LocalRemoteDownloadRecHelper helper)
        {
        this.helper = helper;
    }

    @Override
    public void run()
        {
        List<RemoteDownloadRecord> list = helper.recordStore.getLocalRemoteDownLoadedRecords();
        Logger.d("LocalRemoteDownLoadRecHepler", "upload_remote_dowloaded_rec..............recs = " + list);
        // A null or empty list skips the network call, so no callback fires and the last upload
        // time stays unchanged.
        if (list != null && list.size() > 0)
            {
            RemoteApiClient.getInstance(helper.context).upload_local_cloud_remotes_used_rec(list, new RemoteUploadCallback(this));
        }
    }
    }
