/*
 * The app's Application: keeps the one instance and its context where code without a context
 * reaches them (getApplication, getAppContext), and the vendor the build is made for.
 */
package com.elnotra.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.elnotra.entity.VendorType;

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

	private static boolean multiModel;
	private static int multiModel_mid;
	private static String multiModel_RID;

	/**
	 * The multi-model air remote on show: its id and the number of its model in use; false and
	 * 0 and null when none is.
	 */
	public static void setMultiModel(boolean multiModel, int mid, String rid)
	{
		IControlApplication.multiModel = multiModel;
		multiModel_mid = mid;
		multiModel_RID = rid;
	}

	public static boolean isMultiModel()
	{
		return multiModel;
	}

	public static int getMultiModel_mid()
	{
		return multiModel_mid;
	}

	public static String getMultiModel_RID()
	{
		return multiModel_RID;
	}
}
