/*
 * The TV programme guide's manager: one per app, it hands the guide's local records to the server.
 */
package com.elnotra.tv;

import android.content.Context;

import com.ixtetro.icontrol.log.Logger;

public class TvForeManager
{
	private static final String TAG = "TvForeManager";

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
	 * Sends the cached watch records to the server. The web client that carries them has not
	 * joined the build yet, so the records stay cached in TvDatabase until it does.
	 */
	public void uploadWatchRecs()
	{
		Logger.d(TAG, "uploadWatchRecs: no web client yet, watch records stay cached");
	}
}
