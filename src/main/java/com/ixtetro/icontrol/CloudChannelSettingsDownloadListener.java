/*
 * Receives the user's room channel settings from the cloud for the sync screen. A failure leaves
 * cloudSettings null and posts 12; either way the answer counts towards the joint message 0.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.net.ChannelSettingsApi;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

import java.util.List;

class CloudChannelSettingsDownloadListener implements ChannelSettingsApi.DownloadListener
{
	final SceneRemoteSettingSyncActivity activity;

	CloudChannelSettingsDownloadListener(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloaded(int errcode, List<RoomConfig> settings)
	{
		activity.cloudSettings = settings;
		if (errcode == 10003)
		{
			activity.handler.sendEmptyMessage(12);
		}
		activity.cloudSettingsAnswered();
	}
}
