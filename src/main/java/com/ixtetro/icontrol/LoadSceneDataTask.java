/*
 * Loads local scenes and room configs from the database into the activity and attaches each
 * config's remote. It then tells the activity that loading is done through notifySyncDone.
 */
package com.ixtetro.icontrol;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

/**
 * 加载本地场景数据任务。
 */
class LoadSceneDataTask implements Runnable
{
	final SceneRemoteSettingSyncActivity activity;

	LoadSceneDataTask(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.localScenes = DataBaseManager.getDataBaseManager().loadScenes();
		activity.localSettings = DataBaseManager.getDataBaseManager().getRoomConfigs();
		if (activity.localSettings != null && activity.localSettings.size() > 0)
		{
			for (RoomConfig rcfg : activity.localSettings)
			{
				if (rcfg.getRemote_id() != null)
				{
					Remote remote = DataBaseManager.getDataBaseManager().getRemoteWithoutKeys(rcfg.getRemote_id());
					if (remote != null)
					{
						rcfg.setRemote(remote);
					}
				}
			}
			// 删除掉没有遥控器的电视频道配置
			for (int i = activity.localSettings.size() - 1; i >= 0; --i)
			{
				if (activity.localSettings.get(i).getRemote() == null)
					activity.localSettings.remove(i);
			}
		}
		// Called in every case, even when no room configs exist.
		activity.notifySyncDone();
	}
}
