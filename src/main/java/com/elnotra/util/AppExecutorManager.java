/*
 * The app's shared worker threads. Once the app is no longer active (it exits), no new work is
 * taken.
 */
package com.elnotra.util;

import com.ixtetro.icontrol.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutorManager
{
	private static AppExecutorManager executorsManager;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private volatile boolean appActive = true;

	public static synchronized AppExecutorManager getExecutorsManager()
	{
		if (executorsManager == null)
			executorsManager = new AppExecutorManager();
		return executorsManager;
	}

	public void execute(Runnable task)
	{
		if (!appActive)
		{
			Logger.w("AppExecutorManager", "execute.........the app is not active, task dropped");
			return;
		}
		executor.execute(task);
	}

	public void setAppActive(boolean active)
	{
		appActive = active;
	}
}
