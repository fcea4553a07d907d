/*
 * What to do when a server call succeeds: onSuccess runs on the main thread through the action's
 * CallBackHandler; the name tells the call apart in the log.
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseIdenticalAction
{
	private final CallBackHandler handler;
	private final String name;

	public BaseIdenticalAction(CallBackHandler handler, String name)
	{
		this.handler = handler;
		this.name = name;
	}

	public abstract void onSuccess();

	public String getName()
	{
		return name;
	}

	/**
	 * Called by the client on its worker thread when the server reports success.
	 */
	public void success()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				onSuccess();
			}
		});
	}

	public static class CallBackHandler extends Handler
	{
		public CallBackHandler(Handler.Callback callback)
		{
			super(Looper.getMainLooper(), callback);
		}
	}
}
