/*
 * Checks the server for the newest version of the app and downloads its file, reporting to the
 * screen's update handler: 1 with the newest version (bundle newestVersionCode, newestVersionName,
 * newestVersionSize, newestVersionNote), 2 with the download's percent in arg1, 3 with the
 * downloaded file (bundle apkPath), -2 when the server cannot be reached and -100 when there is no
 * network; arg1 is 1 for an automatic check. One update runs at a time, until the download ends
 * or the screen calls setUpdatingEnd.
 */
package com.elnotra.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.NetConfig;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.net.ResponseDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper
{
	private static final String TAG = "UpdateHelper";

	private static UpdateHelper updateHelper;

	private Handler updateHandler;
	private Context context;
	private boolean updating;

	public static synchronized UpdateHelper getUpdateHelper()
	{
		if (updateHelper == null)
		{
			updateHelper = new UpdateHelper();
		}
		return updateHelper;
	}

	public void setUpdateHandler(Handler handler, Context context)
	{
		this.updateHandler = handler;
		this.context = context;
	}

	public synchronized void setUpdatingEnd()
	{
		updating = false;
	}

	private synchronized boolean startUpdating()
	{
		if (updating)
			return false;
		updating = true;
		return true;
	}

	private void send(int what, int arg1, Bundle data)
	{
		Message msg = updateHandler.obtainMessage(what, arg1, 0);
		if (data != null)
			msg.setData(data);
		updateHandler.sendMessage(msg);
	}

	public void getNewestVersionInfo(boolean auto)
	{
		final int arg1 = auto ? 1 : 0;
		if (!startUpdating())
		{
			Logger.w(TAG, "getNewestVersionInfo.........an update is already running");
			return;
		}
		if (!NetUtil.checkNet())
		{
			setUpdatingEnd();
			send(-100, arg1, null);
			return;
		}
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = RemoteApiClient.getInstance(context).post(context.getPackageName(), "http://203.0.113.10:8080/icontrol/services/app/get_newest_version");
				if (!RemoteApiClient.isOk(responsedto))
				{
					setUpdatingEnd();
					send(-2, arg1, null);
					return;
				}
				JSONObject version = responsedto.getData().getConcernObj(JSONObject.class);
				Bundle data = new Bundle();
				data.putInt("newestVersionCode", version.getIntValue("versionCode"));
				data.putString("newestVersionName", version.getString("versionName"));
				data.putInt("newestVersionSize", version.getIntValue("size"));
				data.putString("newestVersionNote", version.getString("note"));
				send(1, arg1, data);
			}
		}).start();
	}

	/**
	 * Downloads the newest version's file into the app's cache folder; the update ends with it.
	 */
	public void downloadNewestVersion()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				File apk = new File(context.getCacheDir(), "icontrol_newest.apk");
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(NetConfig.mapUrl("http://203.0.113.10:8080/icontrol/services/app/download_newest_apk")).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					int done = 0;
					while ((len = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, len);
						done += len;
						if (total > 0)
							send(2, done * 100 / total, null);
					}
					out.close();
					in.close();
				}
				catch (Exception e)
				{
					Logger.e(TAG, "downloadNewestVersion.........failed: " + e);
					setUpdatingEnd();
					send(-2, 0, null);
					return;
				}
				setUpdatingEnd();
				Bundle data = new Bundle();
				data.putString("apkPath", apk.getAbsolutePath());
				send(3, 0, data);
			}
		}).start();
	}
}
