/*
 * The TV programme guide's manager: one per app, it hands the guide's local records to the server.
 */
package com.elnotra.tv;

import android.content.Context;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.TvForenoticeClient;
import com.ixtetro.icontrol.tv.entity.WatchRecord;

import java.util.List;

public class TvForeManager
{
	private static TvForeManager foreManager;

	private final Context context;

	private TvForeManager(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized TvForeManager getForeManager(Context context)
	{
		if (foreManager == null)
		{
			foreManager = new TvForeManager(context);
		}
		return foreManager;
	}

	/**
	 * On a worker thread, sends the cached watch records to the server and drops them once it has
	 * taken them; without a network, or when the upload fails, they stay cached for the next call.
	 */
	public void uploadWatchRecs()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				List<WatchRecord> recs = DataBaseManager.getDataBaseManager().getCachedWatchRecs();
				if (recs.isEmpty() || !NetUtil.checkNet())
					return;
				if (TvForenoticeClient.getInstance(context).uploadWatchRecs(recs))
				{
					DataBaseManager.getDataBaseManager().deleteWatchRecs();
				}
			}
		}).start();
	}
}
