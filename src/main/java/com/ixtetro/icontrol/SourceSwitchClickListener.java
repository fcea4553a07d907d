/*
 * Switches the sync screen between local and cloud data on each click. Going to cloud updates the
 * switcher, button and notice text, shows the purchased-download option on oversea builds, and
 * requests the purchased remote ids once. Going to local restores the upload look, hides that
 * option and starts a thread that calls RemoteApiClient.getInstance. Both paths end by loading the
 * settings of the chosen source.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.util.AppSettings;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class SourceSwitchClickListener implements View.OnClickListener
{
	private static final String TAG = "SceneRemoteSettingSyncActivity";

	final SceneRemoteSettingSyncActivity activity;

	SourceSwitchClickListener(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.settingSource == SceneRemoteSettingSyncActivity.SettingSource.LOCAL)// 切换到网络数据
		{
			activity.settingSource = SceneRemoteSettingSyncActivity.SettingSource.CLOUD;
			activity.localCloudSwitcher.setBackgroundResource(R.drawable.img_local_cloud_switcher_cloud);
			activity.uploadDownloadButton.setBackgroundResource(R.drawable.selector_download);
			activity.cloudSyncConfigText.setText(R.string.sync_scene_remote_settings_sync_config_download_notice);

			if (AppSettings.isOverseaVersion())
			{
				activity.downloadBuyedLayout.setVisibility(View.VISIBLE);
			}
			// Ids are requested only while the field is null; BuyedRemoteIdsCallback replaces the
			// returned list when loading finishes.
			if (activity.purchasedRemoteIds == null)
			{
				activity.purchasedRemoteIds = AppSettings.getInstance().getBuyedRemoteIDs(new BuyedRemoteIdsCallback(this));
			}
		} else
		// 切换到本地数据
		{
			activity.settingSource = SceneRemoteSettingSyncActivity.SettingSource.LOCAL;
			activity.localCloudSwitcher.setBackgroundResource(R.drawable.img_local_cloud_switcher_local);
			activity.uploadDownloadButton.setBackgroundResource(R.drawable.selector_upload);
			activity.cloudSyncConfigText.setText(R.string.sync_scene_remote_settings_sync_config_upload_notice);
			// Hidden in local mode on every build.
			activity.downloadBuyedLayout.setVisibility(View.GONE);
			new Thread(new RemoteApiClientInitTask(this)).start();
		}
		Logger.d(TAG, "initListeners.....................syncLoadSettings..........重新加载来源数据....");
		activity.loadSettings();
	}
}
