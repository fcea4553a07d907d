/*
 * The app's shared in-memory state of scenes and remotes: the loaded scenes with their remotes,
 * the remote on screen, and the state each air-conditioner remote was last sent with.
 */
package com.elnotra.util;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.net.RemoteApiClient;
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

	public synchronized Scene getSceneById(String sceneId)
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
	public synchronized void refreshAirRemoteState(String oldId, String newId)
	{
		TestKeyState state = airRemoteStates.remove(oldId);
		if (state != null)
		{
			airRemoteStates.put(newId, state);
		}
	}

	// Members of the remote page (RemoteActivity, its side menu and its air-conditioner layout).

	private Scene displayedScene;
	private final Set<String> filledSceneRemotes = new HashSet<String>();
	private final Map<String, Long> airPowerOnTimes = new HashMap<String, Long>();

	/**
	 * The scene the remote page shows, as its side menu last handed it over.
	 */
	public synchronized Scene getDisplayedScene()
	{
		return displayedScene;
	}

	public synchronized void setDisplayedScene(Scene scene)
	{
		this.displayedScene = scene;
	}

	/**
	 * Whether default positions were filled for "sceneId#remoteId" in this run.
	 */
	public synchronized boolean hadFillPositions(String sceneRemoteIds)
	{
		return filledSceneRemotes.contains(sceneRemoteIds);
	}

	public synchronized void setFillPositionSceneRemote(String sceneRemoteIds)
	{
		filledSceneRemotes.add(sceneRemoteIds);
	}

	/**
	 * Whether any key of the remote has a place on the layout.
	 */
	public boolean havePositions(Remote remote)
	{
		if (remote.getKeys() == null)
			return false;
		for (RemoteKey key : remote.getKeys())
		{
			if (key.getPositions() != null && key.getPositions().size() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Adds a new macro key to its remote (controller_id) in every scene holding it.
	 */
	public synchronized void addMacroKey(RemoteKey macroKey)
	{
		List<List<RemoteKey>> done = new ArrayList<List<RemoteKey>>();
		List<Remote> remotes = new ArrayList<Remote>();
		for (Scene scene : scenes)
		{
			if (scene.getRemotes() != null)
				remotes.addAll(scene.getRemotes());
		}
		for (Remote remote : remotes)
		{
			if (remote == null || !macroKey.getController_id().equals(remote.getId()))
				continue;
			if (remote.getKeys() == null)
				remote.setKeys(new ArrayList<RemoteKey>());
			boolean added = false;
			for (List<RemoteKey> keys : done)
				added |= keys == remote.getKeys();
			if (!added)
			{
				remote.getKeys().add(macroKey);
				done.add(remote.getKeys());
			}
		}
	}

	/**
	 * The state the air-conditioner remote was last sent with; a remote without one gets a new
	 * state first.
	 */
	public synchronized TestKeyState getAirRemoteState(Remote remote)
	{
		addAirRemoteState(remote);
		return airRemoteStates.get(remote.getId());
	}

	/**
	 * When the air conditioner was last turned on, or null when it is off.
	 */
	public synchronized Long getAirPowerOnTime(String remoteId)
	{
		return airPowerOnTimes.get(remoteId);
	}

	public synchronized void setAirPowerOnTime(String remoteId, Long time)
	{
		if (time == null)
			airPowerOnTimes.remove(remoteId);
		else
			airPowerOnTimes.put(remoteId, time);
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
					remote = RemoteApiClient.getInstance(IControlApplication.getAppContext()).downloadRemote(config.getRemote_id(), null);
					DataBaseManager.getDataBaseManager().saveOrUpdateDownLoadedRemote(remote);
				}
				config.setRemote(remote);
			}
		}).start();
	}

	// Members of the sync screen's download (SceneSettingsDownloadTask).

	/**
	 * Forgets which "sceneId#remoteId" pairs had their default key positions filled, so each is
	 * filled again when next shown.
	 */
	public synchronized void clearFillPositionRec()
	{
		filledSceneRemotes.clear();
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
