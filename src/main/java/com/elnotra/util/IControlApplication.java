/*
 * The app's Application: keeps the one instance and its context where code without a context
 * reaches them (getApplication, getAppContext), and the vendor the build is made for.
 */
package com.elnotra.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.elnotra.entity.VendorType;

import java.util.Map;

public class IControlApplication extends Application
{
	public static VendorType vendorType = VendorType.IXTETRO;

	private static IControlApplication application;

	private String displayedRemoteId;

	@Override
	public void onCreate()
	{
		super.onCreate();
		application = this;
	}

	public static IControlApplication getApplication()
	{
		return application;
	}

	public static Context getAppContext()
	{
		return application.getApplicationContext();
	}

	/**
	 * The versionName of the installed app, stamped on remotes the user edits.
	 */
	public String getAppVersion()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public void setDisplayedRemoteId(String displayedRemoteId)
	{
		this.displayedRemoteId = displayedRemoteId;
	}

	// ---------------------------------------------------------------- the start and the main screen

	/**
	 * The key image size of this screen (ScreenMetrics.getKey_imgSize), cached by the splash.
	 */
	public static int keyImgSize;

	private static final String PREFS_USER_SERIALNUMBERS = "user_remote_serialnumbers";

	private boolean appStarted;
	private boolean backPressed;

	/**
	 * The serial numbers the user gave for remotes while offline, remote id -> serial number, kept
	 * in the preferences PREFS_USER_SERIALNUMBERS until they are uploaded.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getCachedUserReomteSerialnumbers()
	{
		return (Map<String, String>) getSharedPreferences(PREFS_USER_SERIALNUMBERS, MODE_PRIVATE).getAll();
	}

	public void clearUserRemoteSerialnumbersCache()
	{
		getSharedPreferences(PREFS_USER_SERIALNUMBERS, MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Set when the main screen has opened its first page.
	 */
	public void setAppStarted()
	{
		appStarted = true;
	}

	/**
	 * Set when the user leaves the app with the back key.
	 */
	public void setBackPressed(boolean backPressed)
	{
		this.backPressed = backPressed;
	}
}
