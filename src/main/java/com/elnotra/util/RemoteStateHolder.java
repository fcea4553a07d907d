/*
 * The app's shared in-memory state of scenes and remotes: the loaded scenes with their remotes,
 * the remote on screen, and the state each air-conditioner remote was last sent with.
 */
package com.elnotra.util;

import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	private Scene displayedScene;

	/**
	 * The scene whose remote the remote page shows; the macro key is built from its remotes.
	 */
	public synchronized Scene getDisplayedScene()
	{
		return displayedScene;
	}

	public synchronized void setDisplayedScene(Scene scene)
	{
		this.displayedScene = scene;
	}
}
