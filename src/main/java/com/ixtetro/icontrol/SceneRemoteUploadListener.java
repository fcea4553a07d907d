/*
 * Handles the result of uploading scene-to-remote mappings and, otherwise, uploads every remote
 * the database lists as uploadable. errcode 10003 clears uploadSucceeded and sends message 5, the
 * failure toast. For any other code each remote with keys is uploaded in turn. uploadSucceeded
 * acts as a shared success flag that any failed remote clears, and the closing message 4 passes it
 * in arg1 so the handler shows the success toast only when every upload succeeded.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.database.DataBaseManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteStatistics;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;

import java.util.List;

class SceneRemoteUploadListener implements RemoteApiClient.UploadCallback
{
	private static final String TAG = "SceneRemoteSettingSyncActivity";

	final SceneRemoteSettingSyncActivity activity;

	private final RemoteApiClient netManager;

	SceneRemoteUploadListener(SceneRemoteSettingSyncActivity activity, RemoteApiClient netManager)
	{
		this.activity = activity;
		this.netManager = netManager;
	}

	@Override
	public void onUploaded(int errcode)
	{
		Logger.w(TAG, "uploadSceneRemoteSettings............onUploaded...........errcode = " + errcode);
		if (errcode == 10003)
		{
			Logger.e(TAG, "response............exception");
			activity.uploadSucceeded = false;
			Message msg = activity.handler.obtainMessage(5);
			activity.handler.sendMessage(msg);
		} else
		{
			Logger.d(TAG, "uploadLocalSettings........................上传遥控器");
			List<Remote> preUploadedRemotes = activity.dataBaseManager.getUploadableRemotes();
			Logger.d(TAG, "uploadLocalSettings........................上传遥控器.......preUploadedRemotes.size = " + preUploadedRemotes.size());
			for (Remote remote : preUploadedRemotes)
			{
				// Remotes with null keys are skipped and count as neither success nor failure.
				if (remote.getKeys() != null)
				{
					Logger.d(TAG, "uploadLocalSettings........................4");
					if (netManager.uploadRemote(remote))
					{
						Logger.e(TAG, "上传成功！！！！！！！，传输此次传输的遥控器名称和id .....remote_name=" + remote.getName() + ",remote_id=" + remote.getId());
						DataBaseManager.getDataBaseManager().setRemoteUploaded(remote);
						// Upload statistics are recorded only for remotes whose author id equals
						// the current user's id, with each part null-checked first.
						if (remote.getAuthor_id() != null && AppSettings.getInstance().getUser()!=null && AppSettings.getInstance().getUser().getId() != null)
						{
							if (remote.getAuthor_id().equals(AppSettings.getInstance().getUser().getId()))
							{
								RemoteStatistics.onUploadRemote(activity.getApplicationContext());
							}
						}
					} else
					{
						Logger.d(TAG, "uploadLocalSettings........................5");
						// A failure does not end the loop: the remaining remotes are still tried,
						// and each failure sends its own message 6 carrying the remote name.
						activity.uploadSucceeded = false;
						// 上传遥控器失败。
						Message msg = activity.handler.obtainMessage(6);
						msg.obj = DataBaseManager.getDataBaseManager().getRemoteName(remote);
						activity.handler.sendMessage(msg);
					}
				}
			}

			Logger.d(TAG, "uploadLocalSettings........................6");

			Message msg = activity.handler.obtainMessage(4);
			// Example: with three remotes where the second fails, one message 6 is sent, then
			// message 4 with arg1 0, so no success toast appears.
			msg.arg1 = activity.uploadSucceeded ? 1 : 0;
			activity.handler.sendMessage(msg);
		}

	}
}
