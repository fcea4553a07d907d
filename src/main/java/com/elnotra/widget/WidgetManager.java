/*
 * The home-screen widgets' side of the app: which remote each widget shows, loaded from
 * AppSettings and reloaded after remotes get new ids.
 */
package com.elnotra.widget;

import com.elnotra.util.AppSettings;

import java.util.HashMap;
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
}
