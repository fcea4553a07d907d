/*
 * Stands in for the TCL accessory's bridge (the TV-side box that sends the app a room to add a
 * remote to and takes the remotes added for its rooms). The accessory is absent unless the system
 * property icontrol.tclfp.available is true. Rooms are numbered as the app's scenes are listed
 * (room 0 is the first scene); each remote handed to the accessory is logged with its room (-1
 * when none was given). Scenes pushed to it are kept as its rooms; plugging it in or out is
 * announced with ACTION_FP_AVAILABILITY_CHANGED.
 */
package com.ixtetro.tclfp;

import android.content.Context;
import android.content.Intent;

import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class TclFpManager
{
	private static TclFpManager manager;

	public static synchronized TclFpManager getManager(Context context)
	{
		if (manager == null)
		{
			manager = new TclFpManager();
		}
		return manager;
	}

	public boolean isAccessoryAvailable()
	{
		return Boolean.getBoolean("icontrol.tclfp.available");
	}

	/**
	 * The app's scene for the accessory's room, or null when there is no such room.
	 */
	public static Scene matchSceneByRoomNumber(int roomNumber)
	{
		List<Scene> scenes = RemoteStateHolder.getRemoteStateManager().getScenes();
		if (scenes == null || roomNumber < 0 || roomNumber >= scenes.size())
		{
			return null;
		}
		return scenes.get(roomNumber);
	}

	public void setupDeviceSyncDeviceData(Remote remote)
	{
		setupDeviceSyncDeviceData(remote, -1);
	}

	public void setupDeviceSyncDeviceData(Remote remote, int roomNumber)
	{
		Logger.i("TclFpManager", "setupDeviceSyncDeviceData......remote = " + remote.getId() + ", room = " + roomNumber);
	}

	// scenes: the scene manager pushes its scenes, and hears when the accessory comes or goes

	private final List<Scene> pushedScenes = new ArrayList<Scene>();

	/**
	 * Hands the scenes to the accessory as its rooms; false when the accessory is absent.
	 */
	public synchronized boolean pushScenes(List<Scene> scenes)
	{
		if (!isAccessoryAvailable())
		{
			return false;
		}
		pushedScenes.clear();
		pushedScenes.addAll(scenes);
		Logger.i("TclFpManager", "pushScenes......scenes = " + scenes.size());
		return true;
	}

	/**
	 * The scenes the accessory took last.
	 */
	public synchronized List<Scene> getPushedScenes()
	{
		return new ArrayList<Scene>(pushedScenes);
	}

	/**
	 * The accessory was plugged in or out: records it and tells the app.
	 */
	public void setAccessoryAvailable(Context context, boolean available)
	{
		System.setProperty("icontrol.tclfp.available", String.valueOf(available));
		context.sendBroadcast(new Intent("com.ixtetro.tclfp.action.ACTION_FP_AVAILABILITY_CHANGED"));
	}
}
