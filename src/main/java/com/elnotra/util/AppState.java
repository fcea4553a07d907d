/*
 * What the app shows: the screen that was displayed last.
 */
package com.elnotra.util;

public class AppState
{
	private static AppState appStateObserver;

	private String lastDisplayActivity;

	public static synchronized AppState getAppStateObserver()
	{
		if (appStateObserver == null)
			appStateObserver = new AppState();
		return appStateObserver;
	}

	public synchronized String getLastDisplayActivity()
	{
		return lastDisplayActivity;
	}

	public synchronized void setLastDisplayActivity(String lastDisplayActivity)
	{
		this.lastDisplayActivity = lastDisplayActivity;
	}
}
