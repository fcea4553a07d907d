/*
 * Tracks objects through weak references, using a background thread started when the class loads.
 * add registers an object. clear drops entries whose objects were collected, logs how many are
 * still alive and requests garbage collection. stop sets the flag that ends the thread's loop.
 */
package com.ixtetro.icontrol.log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeakRefCleaner
{
	static List<WeakReference<Object>> refs;
	static volatile boolean stopped;

	private static Thread cleanerThread;

	static
	{
		startCleanerThread();
	}

	private static void startCleanerThread()
	{
		stopped = false;

		if (refs == null)
			refs = new ArrayList<>();

		if (cleanerThread == null)
		{
			cleanerThread = new Thread(new WeakRefCleanerTask());
			cleanerThread.start();
		}
	}

	public static synchronized void add(Object ref)
	{
		if (refs == null || cleanerThread == null)
			startCleanerThread();

		refs.add(new WeakReference(ref));
	}

	public static synchronized void clear()
	{
		int notRecycled = 0;
		for (int i = refs.size() - 1; i >= 0; i--)
		{
			WeakReference ref = refs.get(i);
			if (ref != null && ref.get() != null)
				notRecycled++;
			else
				refs.remove(i);
		}
		Logger.e("WeakRefHandler", "notRecycled count = " + notRecycled);
		System.gc();
	}

	public static void stop()
	{
		// After stop, add does not restart the thread, because cleanerThread stays set and stopped
		// stays true.
		stopped = true;
	}

}
