/*
 * Receives the result of uploading local scene and TV-channel settings. errcode 10003 sends
 * message 11, which the handler shows as a toast, and clears uploadSucceeded; any other code moves
 * on to activity.uploadSceneMappings() as the next step.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.ChannelSettingsApi;

/**
 * 上传本地场景及电视频道配置数据监听器。
 */
class UploadLocalSettingsListener implements ChannelSettingsApi.UploadCallback
{
	private static final String TAG = "SceneRemoteSettingSyncActivity";

	final SceneRemoteSettingSyncActivity activity;

	UploadLocalSettingsListener(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onUploaded(int errcode)
	{
		if (errcode == 10003)
		{
			Logger.d(TAG, "uploadLocalSettings........................2");
			Message msg = new Message();
			msg.what = 11;
			activity.handler.sendMessage(msg);
			activity.uploadSucceeded = false;
		} else
		{
			Logger.d(TAG, "uploadLocalSettings........................3");

			activity.uploadSceneMappings();
		}
	}
}
