/*
 * Loads the server's newest system notice. When the server has one other than the notice already
 * stored, it is saved through DataBaseManager and the "action_show_newest_notice" broadcast tells
 * the visible screen to show it. The request goes through RemoteApiClient's one request path.
 */
package com.elnotra.dev;

import android.content.Context;
import android.content.Intent;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.SysNotice;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.net.ResponseDto;

public class DevCommunicator
{
	private final Context context;

	public DevCommunicator(Context context)
	{
		this.context = context;
	}

	public void getNewestSysNotice()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				SysNotice local = DataBaseManager.getDataBaseManager().getLocalSysNotice();
				ResponseDto responsedto = RemoteApiClient.getInstance(context).post(local == null ? "" : local.getId(), "http://203.0.113.10:8080/icontrol/services/notice/get_newest_sys_notice");
				if (RemoteApiClient.isOk(responsedto) && responsedto.getData().getConcernObj() != null)
				{
					DataBaseManager.getDataBaseManager().saveSysNotice(responsedto.getData().getConcernObj(SysNotice.class));
					context.sendBroadcast(new Intent("action_show_newest_notice"));
				}
			}
		}).start();
	}
}
