/*
 * Tells its listener when Home is pressed (short) or held (the recent-apps list), from the system's
 * close-system-dialogs broadcast and its reason.
 */
package com.elnotra.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * startWatch registers a receiver on the given context, and each broadcast's reason extra picks
 * which listener method runs. stopWatch unregisters it, so calls come in start/stop pairs. The
 * receiver reads the listener field on every broadcast, so the listener can be set or replaced
 * after watching starts.
 */
public class HomePressWatcher
{
	public interface OnHomePressListener
	{
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context context;
	private OnHomePressListener listener;
	private BroadcastReceiver receiver;

	public HomePressWatcher(Context context)
	{
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressListener listener)
	{
		this.listener = listener;
	}

	public void startWatch()
	{
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context ctx, Intent intent)
			{
				String reason = intent.getStringExtra("reason");
				// Broadcasts with no reason, or that arrive while no listener is set, are ignored,
				// as is any reason other than the two below.
				if (listener == null || reason == null)
					return;
				if (reason.equals("homekey"))
					listener.onHomePressed();
				else if (reason.equals("recentapps"))
					listener.onHomeLongPressed();
			}
		};
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch()
	{
		// This lets stopWatch run before startWatch or twice. Clearing the field means a second
		// call does nothing, instead of unregistering again, which Android rejects with an
		// exception.
		if (receiver != null)
		{
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
