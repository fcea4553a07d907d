/*
 * Network and platform facts: checkNet tells whether the device has a connected network, and
 * getSystemSDKVer gives the Android API level it runs.
 */
package com.ixtetro.icontrol.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.elnotra.util.IControlApplication;

public class NetUtil
{
	public static boolean checkNet()
	{
		ConnectivityManager manager = (ConnectivityManager) IControlApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getSystemSDKVer()
	{
		return Build.VERSION.SDK_INT;
	}
}
