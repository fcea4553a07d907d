/*
 * Takes the config's remote downloaded by id: on success (10000) it becomes the screen's remote and
 * message 0 builds the list; otherwise message 1 only closes the waiting dialog.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.net.RemoteApiClient;

class RoomConfigRemoteDownloadListener implements RemoteApiClient.DownloadListener {

    private final RoomlConfigChannelNumActivity activity;

    RoomConfigRemoteDownloadListener(RoomlConfigChannelNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(int resultCode, Remote remote) {
        if (resultCode == 10000) {
            activity.remote = remote;
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
