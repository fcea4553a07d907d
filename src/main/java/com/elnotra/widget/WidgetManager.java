/*
 * The home-screen widgets' side of the app: which remote each widget shows, loaded from
 * AppSettings and reloaded after remotes get new ids, and the sending of a widget's key. A key
 * sent while the device cannot work in control mode is held, and its WidgetSendReceiver sends it
 * when the green light comes.
 */
package com.elnotra.widget;

import android.content.Context;
import android.content.IntentFilter;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetManager
{
	private static WidgetManager instance;

	/** widget id -> remote id */
	private final Map<String, String> widgetRemoteIds = new HashMap<String, String>();

	public static synchronized WidgetManager getInstance()
	{
		if (instance == null)
		{
			instance = new WidgetManager();
		}
		return instance;
	}

	public synchronized void clean()
	{
		widgetRemoteIds.clear();
	}

	public synchronized void initWidgetRemotes()
	{
		for (Map.Entry<String, ?> entry : AppSettings.getInstance().getWidgetRemoteIds().entrySet())
		{
			widgetRemoteIds.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}

	/** The key held until the device can send it. */
	String preSendRemoteId;
	KeyType preSendKeyType;
	String preSendDisplayText;
	TestKeyState preSendExtra;
	/** The widget remote whose key was sent last. */
	RemoteItem remoteItem;
	/** Holds the air conditioners' states the widget shows. */
	final RemoteStateHolder remoteStateHolder = RemoteStateHolder.getRemoteStateManager();
	final Context context;

	private WidgetManager()
	{
		context = IControlApplication.getAppContext();
		initWidgetRemotes();
		IntentFilter filter = new IntentFilter("intent_action_green_light");
		filter.addAction("action_air_remote_state_refrash_screen");
		context.registerReceiver(new WidgetSendReceiver(this), filter);
	}

	synchronized Map<String, String> getWidgetRemoteIds()
	{
		return new HashMap<String, String>(widgetRemoteIds);
	}

	/**
	 * The ids of the widgets that show the remote.
	 */
	synchronized int[] getWidgetIds(String remoteId)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Map.Entry<String, String> entry : widgetRemoteIds.entrySet())
		{
			if (entry.getValue().equals(remoteId))
				ids.add(Integer.valueOf(entry.getKey()));
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ids.get(i);
		return result;
	}

	/**
	 * Sends the remote's key of this type (and display text, when given); an air conditioner's
	 * key goes with the codes of the state extra, when given. Without a device ready for control
	 * mode the key is held instead.
	 */
	public synchronized void send(String remoteId, KeyType keyType, String displayText, TestKeyState extra)
	{
		DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
		if (DeviceManager.getDeviceManager().checkDevice(DevModel.control) != 1)
		{
			Logger.w("WidgetManager", "send.......device not ready, key held: " + remoteId + "," + keyType);
			preSendRemoteId = remoteId;
			preSendKeyType = keyType;
			preSendDisplayText = displayText;
			preSendExtra = extra;
			return;
		}
		preSendRemoteId = null;
		preSendKeyType = null;
		preSendDisplayText = null;
		preSendExtra = null;
		Remote remote = DataBaseManager.getDataBaseManager().loadRemote(remoteId);
		if (remote == null || remote.getKeys() == null)
			return;
		for (RemoteKey key : remote.getKeys())
		{
			if (key.getKeyType() == keyType && (displayText == null || displayText.equals(key.getDisplayText())))
			{
				if (extra == null)
					SendHelper.getSendHelper().send(key.getInfrareds());
				else
					SendHelper.getSendHelper().sendTestAirRemoteState(remote, key, extra);
				remoteItem = RemoteUtils.getRemoteItem(RemoteUtils.getRemoteItems(remoteStateHolder, context), remoteId);
				return;
			}
		}
	}
}
