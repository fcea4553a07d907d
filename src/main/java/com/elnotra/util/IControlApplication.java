/*
 * The app's Application: keeps the one instance and its context where code without a context
 * reaches them (getApplication, getAppContext), and the vendor the build is made for. It loads the
 * app's data (scenes and their remotes) into RemoteStateHolder, keeps the list of screens created,
 * and holds the app-wide settings the screens ask for.
 */
package com.elnotra.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.VendorType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;

import com.ixtetro.icontrol.tv.entity.RoomConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IControlApplication extends Application
{
	public static VendorType vendorType = VendorType.IXTETRO;

	private static IControlApplication application;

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

	/**
	 * Makes the remote of that id, in the loaded scenes, the one the remote page shows.
	 */
	public void setDisplayedRemoteId(String displayedRemoteId)
	{
		RemoteStateHolder holder = RemoteStateHolder.getRemoteStateManager();
		for (Scene scene : holder.getScenes())
		{
			for (Remote remote : scene.getRemotes() == null ? new ArrayList<Remote>() : scene.getRemotes())
			{
				if (remote.getId() != null && remote.getId().equals(displayedRemoteId))
					holder.setDisplayingRemote(remote);
			}
		}
	}

	private static final String PREFS_APP = "app_settings";
	private static final String PREFS_USERS_CTR = "users_ctr";

	private boolean hadInit;
	private volatile boolean dataLoaded;
	private boolean sysNoticeRequested;
	private final List<Activity> createdActivities = new ArrayList<Activity>();

	public boolean isHadInit()
	{
		return hadInit;
	}

	/**
	 * The one-time setup: opens the app's databases.
	 */
	public void initApplication()
	{
		application = this;
		DataBaseManager.getDataBaseManager();
		hadInit = true;
	}

	/**
	 * True when a screen is created in a process that has not loaded the app's data (the system
	 * killed the app and brought back a screen other than the launch screen).
	 */
	public boolean isForceRecycled()
	{
		return !dataLoaded;
	}

	/**
	 * Drops the loaded data, so that it is loaded again; killProcess also ends the process.
	 */
	public void destroy(boolean killProcess)
	{
		RemoteStateHolder.getRemoteStateManager().setScenes(new ArrayList<Scene>());
		BitmapManager.getBitmapManager().setSceneImgLoaded(false);
		dataLoaded = false;
		hadInit = false;
		if (killProcess)
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The scenes with their remotes and their keys, which every screen needs first.
	 */
	public void loadNecessaryData()
	{
		RemoteStateHolder.getRemoteStateManager().setScenes(DataBaseManager.getDataBaseManager().getAllScenes());
		dataLoaded = true;
	}

	/**
	 * Gives each air-conditioner remote of the scenes its state.
	 */
	public void loadInfo()
	{
		RemoteStateHolder holder = RemoteStateHolder.getRemoteStateManager();
		for (Scene scene : holder.getScenes())
		{
			if (scene.getRemotes() == null)
				continue;
			for (Remote remote : scene.getRemotes())
			{
				if (remote.getMachine() != null && remote.getMachine().getMachineType() == MachineType.air_conditioner)
					holder.addAirRemoteState(remote);
			}
		}
	}

	/**
	 * The rest: the scenes' images count as loaded once the scenes are.
	 */
	public void loadAllData()
	{
		if (!dataLoaded)
			loadNecessaryData();
		BitmapManager.getBitmapManager().setSceneImgLoaded(true);
	}

	/**
	 * The orientation of every screen: portrait, or landscape when the "isrota" setting is 1.
	 */
	public int getVerOrHoz()
	{
		int rota = getSharedPreferences(PREFS_USERS_CTR, Context.MODE_PRIVATE).getInt("isrota", 0);
		return rota == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	public synchronized void addCreatedActivity(Activity activity)
	{
		createdActivities.add(activity);
	}

	public synchronized void removeCreatedActivity(Activity activity)
	{
		createdActivities.remove(activity);
	}

	public boolean isNeedNoticeUpdate()
	{
		return prefs().getBoolean("need_notice_update", true);
	}

	/**
	 * True once per process, so the system notice is asked for once per start.
	 */
	public synchronized boolean isNeedLoadSysNotice()
	{
		if (sysNoticeRequested)
			return false;
		sysNoticeRequested = true;
		return true;
	}

	public boolean isScreenOn()
	{
		return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
	}

	public boolean isNeedNoticeDataTraffic()
	{
		return prefs().getBoolean("need_notice_data_traffic", true);
	}

	public void setNeedNoticeDataTraffic(boolean need)
	{
		prefs().edit().putBoolean("need_notice_data_traffic", need).commit();
	}

	private SharedPreferences prefs()
	{
		return getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
	}

	// match: members the match screens call

	/**
	 * Makes the loaded scene of that id the one the remote page shows.
	 */
	public void setDisplayedSceneId(String displayedSceneId)
	{
		RemoteStateHolder holder = RemoteStateHolder.getRemoteStateManager();
		holder.setDisplayedScene(holder.getSceneById(displayedSceneId));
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
		getSharedPreferences(PREFS_USER_SERIALNUMBERS, Context.MODE_PRIVATE).edit().putString(remoteId, serialnumber).commit();
	}

	// ---------------------------------------------------------------- the start and the main screen

	/**
	 * The key image size of this screen (ScreenMetrics.getKeyImgSize), cached by the splash.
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
	public Map<String, String> getCachedUserRemoteSerialnumbers()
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

	private int cmdId;

	/**
	 * A new number for each command sent to the device, so its answers can be told apart.
	 */
	public synchronized int getCmd_id()
	{
		return ++cmdId;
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
