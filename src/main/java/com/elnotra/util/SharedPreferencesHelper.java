/*
 * Hands out the app's default SharedPreferences, where the match screens keep their counters (the
 * serial number given to the next renumbered remote).
 */
package com.elnotra.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesHelper
{
	private static SharedPreferencesHelper sharedPreferencesUtil;

	public static synchronized SharedPreferencesHelper getSharedPreferencesUtil()
	{
		if (sharedPreferencesUtil == null)
		{
			sharedPreferencesUtil = new SharedPreferencesHelper();
		}
		return sharedPreferencesUtil;
	}

	public SharedPreferences getDefaultSharedPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(IControlApplication.getAppContext());
	}
}
