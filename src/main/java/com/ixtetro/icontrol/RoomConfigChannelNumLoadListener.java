/*
 * Takes the channel numbers the server gave for the config's city and provider: the config gets
 * them, they are merged with the local channels, and the config's remote is looked up (message 0)
 * or downloaded (through RoomConfigRemoteDownloadListener). A failed load sends message 1.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.net.ChannelSettingsApi;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.tv.entity.ChannelNum;

import java.util.List;

class RoomConfigChannelNumLoadListener implements ChannelSettingsApi.ChannelNumsLoadListener {

    private final RoomlConfigChannelNumActivity activity;

    RoomConfigChannelNumLoadListener(RoomlConfigChannelNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChannelNumsLoaded(int errcode, List<ChannelNum> channelNums) {
        if (channelNums == null) {
            activity.handler.sendEmptyMessage(1);
            return;
        }
        activity.roomConfig.setChannelNums(channelNums);
        activity.mergeChannelNums();
        activity.remote = DataBaseManager.getDataBaseManager().getRemote(activity.roomConfig.getRemote_id());
        if (activity.remote != null) {
            activity.remoteLoaded = true;
            Message msg = new Message();
            msg.what = 0;
            activity.handler.sendMessage(msg);
        } else {
            RemoteApiClient.getInstance(activity.getApplicationContext()).downloadRemote(activity.roomConfig.getRemote_id(), null, new RoomConfigRemoteDownloadListener(activity));
        }
    }
}
