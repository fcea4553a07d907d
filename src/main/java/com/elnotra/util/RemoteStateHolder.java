/*
 * The app's shared in-memory state of scenes and remotes: the loaded scenes with their remotes,
 * the remote on screen, and the state each air-conditioner remote was last sent with.
 */
package com.elnotra.util;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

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

	/**
	 * The scene on the remote page: the one holding the remote on screen, else the first scene;
	 * null when there is no scene.
	 */
	public synchronized Scene getDisplayedScene()
	{
		for (Scene scene : scenes)
		{
			if (displayingRemote != null && scene.getRemotes() != null && scene.getRemotes().contains(displayingRemote))
				return scene;
		}
		return scenes.isEmpty() ? null : scenes.get(0);
	}

	/**
	 * The scene the user is in, whose room config may not be deleted: the displayed scene.
	 */
	public synchronized Scene getCustomScene()
	{
		return getDisplayedScene();
	}

	/**
	 * On a worker thread, hands the room config in use its remote, downloading and storing the
	 * remote when it is not stored here yet.
	 */
	public void verifyRoomCfgRemote()
	{
		final RoomConfig config = IControlApplication.getApplication().getRoomConfig();
		if (config == null || config.getRemote_id() == null)
			return;
		new Thread(new Runnable()
		{
			public void run()
			{
				Remote remote = DataBaseManager.getDataBaseManager().getRemote(config.getRemote_id());
				if (remote == null)
				{
					remote = RemoteApiClient.getInstance(IControlApplication.getAppContext()).download_reomte(config.getRemote_id(), null);
					DataBaseManager.getDataBaseManager().saveOrUpdateDownLoadedRemote(remote);
				}
				config.setRemote(remote);
			}
		}).start();
	}
}
