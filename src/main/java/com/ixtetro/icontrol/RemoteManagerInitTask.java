/*
 * Calls RemoteApiClient.getInstance with the application context on a background thread; the
 * returned instance is discarded.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.net.RemoteApiClient;

class RemoteManagerInitTask implements Runnable
{
	final SourceSwitchClickListener parent;

	RemoteManagerInitTask(SourceSwitchClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run() {
        RemoteApiClient.getInstance(parent.activity.getApplicationContext());
	}
}
