/*
 * The app's shared in-memory state of scenes and remotes: the loaded scenes with their remotes,
 * the remote on screen, and the state each air-conditioner remote was last sent with.
 */
package com.elnotra.util;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteStateHolder
{
	private static RemoteStateHolder remoteStateManager;

	private List<Scene> scenes = new ArrayList<Scene>();
	private Remote displayingRemote;
	private final Map<String, TestKeyState> airRemoteStates = new HashMap<String, TestKeyState>();

	public static synchronized RemoteStateHolder getRemoteStateManager()
	{
		if (remoteStateManager == null)
		{
			remoteStateManager = new RemoteStateHolder();
		}
		return remoteStateManager;
	}

	public synchronized List<Scene> getScenes()
	{
		return scenes;
	}

	public synchronized void setScenes(List<Scene> scenes)
	{
		this.scenes = scenes;
	}

	public synchronized Scene getSceneBy_Id(String sceneId)
	{
		for (Scene scene : scenes)
		{
			if (scene.getId() != null && scene.getId().equals(sceneId))
				return scene;
		}
		return null;
	}

	public synchronized Remote getDisplayingRemote()
	{
		return displayingRemote;
	}

	public synchronized void setDisplayingRemote(Remote remote)
	{
		this.displayingRemote = remote;
	}

	/**
	 * Puts remote in place of the remote oldId in every scene holding it.
	 */
	public synchronized void updateSceneRemote(String oldId, Remote remote)
	{
		for (Scene scene : scenes)
		{
			List<Remote> remotes = scene.getRemotes();
			if (remotes == null)
				continue;
			for (int i = 0; i < remotes.size(); i++)
			{
				if (remotes.get(i) != null && oldId.equals(remotes.get(i).getId()))
				{
					remotes.set(i, remote);
				}
			}
		}
	}

	/**
	 * Gives a new air-conditioner remote a state of its own.
	 */
	public synchronized void addAirRemoteState(Remote remote)
	{
		if (!airRemoteStates.containsKey(remote.getId()))
		{
			airRemoteStates.put(remote.getId(), new TestKeyState());
		}
	}

	/**
	 * Moves the air-conditioner state of the remote oldId to its new id newId.
	 */
	public synchronized void refrashAirRemoteState(String oldId, String newId)
	{
		TestKeyState state = airRemoteStates.remove(oldId);
		if (state != null)
		{
			airRemoteStates.put(newId, state);
		}
	}

	private final Set<String> fillPositionRecs = new HashSet<String>();

	/**
	 * Forgets which "sceneId#remoteId" pairs had their default key positions filled, so each is
	 * filled again when next shown.
	 */
	public synchronized void clearFillPositionRec()
	{
		fillPositionRecs.clear();
	}

	/**
	 * True when a scene holds the remote remoteId.
	 */
	public synchronized boolean checkRoomRemoteExistInScene(String remoteId)
	{
		for (Scene scene : scenes)
		{
			if (scene.getRemotes() == null)
				continue;
			for (Remote remote : scene.getRemotes())
			{
				if (remote != null && remoteId.equals(remote.getId()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Puts the enabled room config's remote into the scene named as the config.
	 */
	public synchronized void addRoomCfgRemoteInScene(Remote remote)
	{
		RoomConfig config = DataBaseManager.getDataBaseManager().getEnableRoomConfig();
		for (Scene scene : scenes)
		{
			if (config != null && scene.getName() != null && scene.getName().equals(config.getConfig_name()))
			{
				if (scene.getRemotes() == null)
					scene.setRemotes(new ArrayList<Remote>());
				scene.getRemotes().add(remote);
				return;
			}
		}
	}
}
