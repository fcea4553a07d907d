/*
 * The app's Application: keeps the one instance and its context where code without a context
 * reaches them (getApplication, getAppContext), and the vendor the build is made for.
 */
package com.elnotra.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.elnotra.entity.VendorType;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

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

	// match: members the match screens call

	private String displayedSceneId;

	private RoomConfig editingRoomConfig;

	public void setDisplayedSceneId(String displayedSceneId)
	{
		this.displayedSceneId = displayedSceneId;
	}

	/**
	 * The room config being edited, which a remote added meanwhile is given to; null when none is.
	 */
	public RoomConfig getEditingRoomConfig()
	{
		return editingRoomConfig;
	}

	public void setEditingRoomConfig(RoomConfig editingRoomConfig)
	{
		this.editingRoomConfig = editingRoomConfig;
	}

	/**
	 * True when the app may vibrate (it holds the VIBRATE permission).
	 */
	public boolean isVibratable()
	{
		return checkCallingOrSelfPermission(android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Keeps a serial number the user gave a remote while offline, in the preferences file
	 * "user_remote_serialnumbers" (remote id -> serial), until it can be uploaded.
	 */
	public void saveUserRemoteSerialnumber(String remoteId, String serialnumber)
	{
		getSharedPreferences("user_remote_serialnumbers", Context.MODE_PRIVATE).edit().putString(remoteId, serialnumber).commit();
	}
}
