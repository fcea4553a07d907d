/*
 * After the scene settings were synced, sends the remote on display to the server again when it
 * is one of the DIY remotes changed since their last upload (a relayout marks it so), and marks
 * it uploaded once the server took it. Works on a thread of its own.
 */
package com.elnotra.util;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;

public class RemoteUploadHelper
{
	private static RemoteUploadHelper remoteUploadHelper;

	public static synchronized RemoteUploadHelper getRemoteUploadHelper()
	{
		if (remoteUploadHelper == null)
		{
			remoteUploadHelper = new RemoteUploadHelper();
		}
		return remoteUploadHelper;
	}

	public void checkAndUploadRemoteLayout(final Remote remote)
	{
		if (remote == null)
			return;
		new Thread(new Runnable()
		{
			public void run()
			{
				for (Remote uploadable : DataBaseManager.getDataBaseManager().getUploadableRemotes())
				{
					if (uploadable.getId().equals(remote.getId()) && RemoteApiClient.getInstance(IControlApplication.getAppContext()).uploadRemote(uploadable))
					{
						Logger.d("RemoteUploadHelper", "checkAndUploadRemoteLayout.........uploaded " + remote.getId());
						DataBaseManager.getDataBaseManager().setRemoteUploaded(uploadable);
					}
				}
			}
		}).start();
	}
}
