/*
 * Applies the sync screen's UI updates on the handler's thread for messages posted by the load,
 * upload and download steps, switching on msg.what. Most codes dismiss the loading dialog, and
 * some also show a toast. Code 0 builds the scene and room-config list adapters from whichever
 * source settingSource selects. Codes 6, 7 and 10 read a remote name from msg.obj, and code 4
 * reads a success flag from arg1.
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elnotra.view.RoomConfigAdapter;
import com.elnotra.view.SceneRemoteAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;

import java.util.ArrayList;

class SyncMessageHandler extends Handler
{
	private static final String TAG = "SceneRemoteSettingSyncActivity";

	final SceneRemoteSettingSyncActivity activity;

	SyncMessageHandler(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Checked first, so no view or dialog is touched once the activity is gone.
		if (activity.isDestroyed())
			return;

		Logger.w(TAG, "###########........mHandler收到消息  -> " + msg.what);
		if (msg.what == 0)//加载完成
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}

			// Local mode shows localScenes and localSettings; cloud mode shows cloudScenes and
			// cloudSettings.
			if (activity.settingSource == SceneRemoteSettingSyncActivity.SettingSource.LOCAL)//本地数据
			{
				activity.sceneRemoteAdapter = new SceneRemoteAdapter(activity.localScenes, activity.getApplicationContext());
				// The channel header and list are shown only when there is at least one room
				// config; otherwise both are hidden and no RoomConfigAdapter is set.
				if (activity.localSettings != null && activity.localSettings.size() > 0)
				{
					activity.channelSettingList.setVisibility(View.VISIBLE);
					activity.channelSettingHeader.setVisibility(View.VISIBLE);
					RoomConfigAdapter rca = new RoomConfigAdapter(activity.getApplicationContext(), activity.localSettings);
					activity.channelSettingList.setAdapter(rca);
				}else
				{
					activity.channelSettingHeader.setVisibility(View.GONE);
					activity.channelSettingList.setVisibility(View.GONE);
				}
			} else
			{
				activity.sceneRemoteAdapter = new SceneRemoteAdapter(activity.cloudScenes, activity.getApplicationContext());
				if (activity.cloudSettings != null && activity.cloudSettings.size() > 0)
				{
					activity.channelSettingList.setVisibility(View.VISIBLE);
					activity.channelSettingHeader.setVisibility(View.VISIBLE);
					RoomConfigAdapter rca = new RoomConfigAdapter(activity.getApplicationContext(), activity.cloudSettings);
					activity.channelSettingList.setAdapter(rca);
				} else
				{
					activity.channelSettingHeader.setVisibility(View.GONE);
					activity.channelSettingList.setVisibility(View.GONE);
				}
			}

			activity.sceneRemoteList.setAdapter(activity.sceneRemoteAdapter);
			// A new GroupExpandListener is attached on each load so that only one scene group
			// stays expanded.
			activity.sceneRemoteList.setOnGroupExpandListener(new GroupExpandListener(SyncMessageHandler.this));
		}else if(msg.what == 1)
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
		}else if(msg.what == 2)
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
		}else if(msg.what == 4)//上传场景与遥控器、电视频道的配置关系
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			// arg1 is 1 only if every remote upload succeeded; with 0 the dialog just closes
			// without a toast.
			if (msg.arg1 == 1)
			{
				Toast.makeText(activity.getApplicationContext(), R.string.sync_scene_remote_settings_local_uploaded_ok, Toast.LENGTH_LONG).show();
			}
		}else if(msg.what == 5)//上传场景与遥控器、电视频道的配置关系失败
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity.getApplicationContext(), R.string.sync_scene_remote_settings_local_uploaded_failure, Toast.LENGTH_LONG).show();
		}else if(msg.what == 6)//上传遥控器失败
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			// msg.obj must be the remote's display name as a String; it sits between the default
			// controller label and the failure text.
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.default_controller_name) + " " + msg.obj + " " + activity.getString(R.string.UploadDiyActivity_notice_upload_failure),
					Toast.LENGTH_SHORT).show();
		}else if(msg.what == 9)//同步配置完成
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity.getApplicationContext(), R.string.sync_scene_remote_settings_sync_config_successful, Toast.LENGTH_SHORT).show();
		}else if(msg.what == 3)//当前未上传任何场景
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			// An empty adapter clears any scenes shown by an earlier load.
			activity.sceneRemoteList.setAdapter(new SceneRemoteAdapter(new ArrayList<Scene>(), activity.getApplicationContext()));
			Toast.makeText(activity.getApplicationContext(), R.string.sync_scene_remote_settings_havnt_uploaded_any, Toast.LENGTH_SHORT).show();

		}else if(msg.what == 7)//下载遥控器失败
		{
			// Codes 7, 10 and 12 only show a toast: the download goes on to -1 or 9, and the
			// cloud load to 0, which close the dialog.
			Toast.makeText(activity.getApplicationContext(),
							activity.getString(R.string.default_controller_name) + " " + msg.obj + " " + activity.getString(R.string.DownDiyActivity_download_error),
							Toast.LENGTH_SHORT).show();

		}else if(msg.what == 10)//下载的遥控器不存在
		{
			Toast.makeText(activity.getApplicationContext(),
							activity.getString(R.string.default_controller_name) + " " + msg.obj + " " + activity.getString(R.string.DownDiyActivity_download_remote_not_found),
							Toast.LENGTH_SHORT).show();
		}else if(msg.what == 11)//上传电视频道配置失败
		{
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity.getApplicationContext(), "上传电视频道配置失败", Toast.LENGTH_SHORT).show();
		}else if(msg.what == 12)//下载电视频道配置失败
		{
			Toast.makeText(activity.getApplicationContext(), "下载电视频道配置失败", Toast.LENGTH_SHORT).show();
		}else if(msg.what == -1)
		{
			// -1 ends a sync without a toast, only closing the dialog.
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
		}
	}
}
