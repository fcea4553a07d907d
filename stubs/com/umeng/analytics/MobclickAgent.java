/*
 * Stand-in for the Umeng analytics SDK: a plain stand-in that logs what the app reports instead of
 * sending it to Umeng's service.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent
{
	public static void updateOnlineConfig(Context context)
	{
		Log.d("MobclickAgent", "updateOnlineConfig");
	}

	public static void setAutoLocation(boolean auto)
	{
		Log.d("MobclickAgent", "setAutoLocation " + auto);
	}

	public static void onResume(Context context)
	{
		Log.d("MobclickAgent", "onResume " + context);
	}

	public static void onPause(Context context)
	{
		Log.d("MobclickAgent", "onPause " + context);
	}
}
