/*
 * Hands out the app's default SharedPreferences, where the match screens keep their counters (the
 * serial number given to the next renumbered remote).
 */
package com.elnotra.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesHelper
{
	private static SharedPreferencesHelper sharedPreferencesHelper;

	public static synchronized SharedPreferencesHelper getSharedPreferencesHelper()
	{
		if (sharedPreferencesHelper == null)
		{
			sharedPreferencesHelper = new SharedPreferencesHelper();
		}
		return sharedPreferencesHelper;
	}

	public SharedPreferences getDefaultSharedPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(IControlApplication.getAppContext());
	}
}
