/*
 * Receives the user's scene settings from the cloud for the sync screen. A failure posts 2 and
 * none uploaded yet posts 3; either way the answer counts towards the joint message 0.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.net.RemoteApiClient;

import java.util.List;

class CloudSceneSettingsDownloadListener implements RemoteApiClient.SceneSettingsDownloadListener
{
	final SceneRemoteSettingSyncActivity activity;

	CloudSceneSettingsDownloadListener(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSceneSettingsDownloaded(int errcode, List<Scene> scenes)
	{
		activity.cloudScenes = scenes;
		if (errcode == 10003)
		{
			activity.handler.sendEmptyMessage(2);
		} else if (scenes == null || scenes.size() == 0)
		{
			activity.handler.sendEmptyMessage(3);
		}
		activity.cloudSettingsAnswered();
	}
}
