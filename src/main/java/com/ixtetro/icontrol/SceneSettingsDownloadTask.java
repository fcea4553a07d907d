/*
 * Runs on a worker thread to replace local scene and TV-channel data with the activity's cloud
 * copies. It first saves cloudSettings. It then gathers every remote id that the scenes, the
 * purchased list and the room configs refer to, and downloads the ones the database reports as
 * needed. Finally it rewrites the local scene settings and reloads app data. Results reach the UI
 * only as messages to activity.handler: 7 for each failed download, then 9 or -1 depending on
 * downloadSucceeded, after which it navigates to the remote screen.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.database.DataBaseManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载场景与电视频道设置（通过网络）任务。
 */
class SceneSettingsDownloadTask implements Runnable
{
	private static final String TAG = "SceneRemoteSettingSyncActivity";

	final SceneRemoteSettingSyncActivity activity;

	private final RemoteApiClient	netManager;

	SceneSettingsDownloadTask(SceneRemoteSettingSyncActivity activity, RemoteApiClient manager)
	{
		this.activity = activity;
		this.netManager = manager;
	}

	@Override
	public void run()
	{
		// A null scene list is replaced here, so the loop below, the final size check and
		// saveSettings always receive a list.
		if (activity.cloudScenes == null)
		{
			activity.cloudScenes = new ArrayList<Scene>();
		}
		// 保存电视频道配置
		DataBaseManager dbManager = DataBaseManager.getDataBaseManager();
		dbManager.save_room_configs(activity.cloudSettings);

		// Ids are kept in first-seen order and deduplicated, so each remote is downloaded at most
		// once per run.
		List<String> totalRemoteID = new ArrayList<String>();
		Map<String, Remote> sceneRemotes = new HashMap<String, Remote>();

		for (Scene scene : activity.cloudScenes)
		{
			if (scene.getRemotes() != null && scene.getRemotes().size() > 0)
			{
				for (Remote remote : scene.getRemotes())
				{
					if (remote.getId() != null)
					{
						if (!totalRemoteID.contains(remote.getId()))
						{
							totalRemoteID.add(remote.getId());
						}
						// The map keeps the last Remote seen for each id; if two scenes carry id
						// "r1", the second scene's copy is the one whose serial number is kept
						// below.
						sceneRemotes.put(remote.getId(), remote);
					}
				}
			}
		}

		// Purchased ids join only while the checkbox is ticked, and they get no entry in
		// sceneRemotes.
		if (activity.downloadBuyedCheck.isChecked() && activity.purchasedRemoteIds != null)
		{
			for (String remote : activity.purchasedRemoteIds)
			{
				if (remote != null && !totalRemoteID.contains(remote))
				{
					totalRemoteID.add(remote);
				}
			}
		}

		// Ends as the last enabled config whose remote id was not already collected; with enabled
		// configs for new ids "a" then "b", it ends as "b".
		String defaultRemote = null;
		if (activity.cloudSettings != null && activity.cloudSettings.size() > 0)
		{
			for (RoomConfig rcfg : activity.cloudSettings)
			{
				if (rcfg.getRemote_id() != null && !totalRemoteID.contains(rcfg.getRemote_id()))
				{
					totalRemoteID.add(rcfg.getRemote_id());
					if (rcfg.isEnable())
					{
						defaultRemote = rcfg.getRemote_id();
					}
				}
			}
		}

		for (String remote_id : totalRemoteID)
		{
			Message msg = new Message();
			Logger.d(TAG, "downloadCloudSettings....@@@@@@@@@@@@............remote_id=" + remote_id);
			// rc is null for ids that came only from the purchased list or the room configs; msg
			// only carries this name into a failure message.
			Remote rc = sceneRemotes.get(remote_id);
			msg.obj = DataBaseManager.getDataBaseManager().getRemoteName(rc);

			// 从服务器下载
			boolean need_dl = dbManager.checkNeedDownloadRemote(remote_id);
			if (need_dl)
			{
				Remote remote = netManager.downloadRemote(remote_id, AppSettings.getInstance().getUser().getId());

				if (remote != null)
				{
					// 修复按键位置
					dbManager.repairKeyPositions(remote, false);
					Remote oldRemote = sceneRemotes.get(remote_id);
					// When both copies have serial numbers and they differ, the saved remote takes
					// the scene copy's number, e.g. scene "A1" and download "B2" save "A1".
					if (oldRemote != null && oldRemote.getMachine() != null && oldRemote.getMachine().getSerialnumber() != null && remote.getMachine() != null && remote.getMachine().getSerialnumber() != null && !oldRemote.getMachine().getSerialnumber().equals(remote.getMachine().getSerialnumber()))
					{
						remote.getMachine().setSerialnumber(oldRemote.getMachine().getSerialnumber());
					}
					dbManager.saveOrUpdateDownLoadedRemote(remote);
				} else
				{
					// A failed download does not stop the loop; it reports the name with message 7
					// and clears downloadSucceeded, so the run ends with -1 instead of 9.
					Message msg1 = new Message();
					msg1.what = 7;
					msg1.obj = msg.obj;
					activity.downloadSucceeded = false;
					activity.handler.sendMessage(msg1);
				}
				Logger.i(TAG, "downloadCloudSettings...........................获取遥控器 id = " + remote_id + " 成功");
			}
		}

		// 清空本地场景配置
		if (activity.cloudScenes.size() > 0)
		{
			dbManager.deleteLocalSettings();
		}
		dbManager.saveSettings(activity.cloudScenes);

		activity.remoteStateManager.clearFillPositionRec();

		// 数据库更新完毕后重新加载相关信息
		activity.controlApp.loadNecessaryData();
		activity.controlApp.loadInfo();
		activity.controlApp.loadAllData();

		// 查找是否有启用的电视频道，如果有，需要初始化该状态机
		if (defaultRemote != null)
		{
			// The enabled room-config remote is added to the state manager only if no scene
			// already holds it, after its disabled keys, feature keys and default positions are
			// filled in.
			if (!RemoteStateHolder.getRemoteStateManager().checkRoomRemoteExistInScene(defaultRemote))
			{
				Remote remoteWithDiy = dbManager.loadRemote(defaultRemote);
				dbManager.fillDisableAndFeatureKeys(remoteWithDiy);
				dbManager.fillDefaultPositions(remoteWithDiy);
				RemoteStateHolder.getRemoteStateManager().addRoomCfgRemoteInScene(remoteWithDiy);
			}
		}

		// With 9 the handler dismisses the dialog and shows a success toast; with -1 it only
		// dismisses the dialog.
		if (activity.downloadSucceeded)
		{
			Message msg = new Message();
			msg.what = 9;
			activity.handler.sendMessage(msg);
		} else
		{
			Message msg = new Message();
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}

		activity.sendShowSceneBroadcast(MainActivity.Navigation.REMOTE);
	}
}
