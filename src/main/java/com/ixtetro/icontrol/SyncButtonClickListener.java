/*
 * Handles the sync button by asking for confirmation before acting on the current source. In local
 * mode it offers an upload, and only once localScenes has been loaded; in cloud mode it always
 * offers a download. The positive buttons start activity.uploadLocalSettings or
 * downloadCloudSettings, and the negative buttons only close the dialog.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.entity.CustomDialog;
import com.starone.icontrol.R;

/**
 * 同步按钮点击监听器。
 */
class SyncButtonClickListener implements View.OnClickListener
{
	final SceneRemoteSettingSyncActivity activity;

	SyncButtonClickListener(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.settingSource == SceneRemoteSettingSyncActivity.SettingSource.LOCAL)
		{
			// 上传本地场景配置
			if (activity.localScenes != null)
			{
				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setMessage(R.string.sync_scene_remote_settings_confirm_upload);
				builder.setPositiveButton(R.string.public_ok, new UploadConfirmPositiveListener(this));
				builder.setNegativeButton(R.string.public_cancel, new UploadConfirmNegativeListener(this));
				builder.create().show();
			}
		} else
		{
			// 从网络下载场景配置
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setMessage(R.string.sync_scene_remote_settings_confirm_download);
			builder.setPositiveButton(R.string.public_ok, new DownloadConfirmPositiveListener(this));
			builder.setNegativeButton(R.string.public_cancel, new DownloadConfirmNegativeListener(this));
			builder.create().show();
		}
	}
}
