/*
 * The app's Application: keeps the one instance and its context where code without a context
 * reaches them (getApplication, getAppContext), and the vendor the build is made for.
 */
package com.elnotra.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.elnotra.database.DataBaseManager;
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

	private RoomConfig roomConfig;
	private RoomConfig editingRoomConfig;

	/**
	 * The room config in use, which the guide's screens read; until one is set, the enabled one
	 * stored.
	 */
	public RoomConfig getRoomConfig()
	{
		if (roomConfig == null)
			roomConfig = DataBaseManager.getDataBaseManager().getEnableRoomConfig();
		return roomConfig;
	}

	public void setRoomConfig(RoomConfig roomConfig)
	{
		this.roomConfig = roomConfig;
	}

	/**
	 * The room config handed to the room-config editor: by the list, by the editor itself before it
	 * goes matching a remote, and back by the matching screens with the matched remote's id.
	 */
	public RoomConfig getEditingRoomConfig()
	{
		return editingRoomConfig;
	}

	public void setEditingRoomConfig(RoomConfig editingRoomConfig)
	{
		this.editingRoomConfig = editingRoomConfig;
	}
}
