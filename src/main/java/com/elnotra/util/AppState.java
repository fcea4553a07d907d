/*
 * What the app shows: the screen that was displayed last.
 */
package com.elnotra.util;

public class AppState
{
	private static AppState appState;

	private String lastDisplayActivity;

	public static synchronized AppState getAppState()
	{
		if (appState == null)
			appState = new AppState();
		return appState;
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
