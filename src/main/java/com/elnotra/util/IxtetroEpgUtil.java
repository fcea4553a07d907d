/*
 * The guide's setting, kept in SharedPreferences, of whether to go to a programme's page
 * (needGoTvShow).
 */
package com.elnotra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one boolean guide setting in the private preferences file "epg_settings" through a single
 * lazily created instance, read by isNeedGoTvShow and written by setNeedGoTvShow.
 */
public class IxtetroEpgUtil
{
	private static IxtetroEpgUtil instance;

	private final SharedPreferences prefs;

	private IxtetroEpgUtil()
	{
		prefs = IControlApplication.getAppContext().getSharedPreferences("epg_settings", Context.MODE_PRIVATE);
	}

	public static synchronized IxtetroEpgUtil getInstance()
	{
		if (instance == null)
		{
			instance = new IxtetroEpgUtil();
		}
		return instance;
	}

	public boolean isNeedGoTvShow()
	{
		// Reads false until a value has first been stored.
		return prefs.getBoolean("need_go_tv_show", false);
	}

	public void setNeedGoTvShow(boolean needGoTvShow)
	{
		// commit writes the change to disk before it returns.
		prefs.edit().putBoolean("need_go_tv_show", needGoTvShow).commit();
	}
}
