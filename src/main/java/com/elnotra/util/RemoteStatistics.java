/*
 * The usage events the app counts for remotes (downloaded by auto match or exact match, uploaded),
 * each sent to the analytics agent under its own event id.
 */
package com.elnotra.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class RemoteStatistics
{
	public static void onRemoteDownloadAutoMatch(Context context)
	{
		MobclickAgent.onEvent(context, "remote_download_auto_match");
	}

	public static void onRemoteDownloadExactMatch(Context context)
	{
		MobclickAgent.onEvent(context, "remote_download_exact_match");
	}

	public static void onUploadRemote(Context context)
	{
		MobclickAgent.onEvent(context, "remote_upload");
	}
}
