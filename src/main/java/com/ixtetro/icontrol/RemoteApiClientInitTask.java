/*
 * Calls RemoteApiClient.getInstance with the application context on a background thread; the
 * returned instance is discarded.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.net.RemoteApiClient;

class RemoteApiClientInitTask implements Runnable
{
	final SourceSwitchClickListener parent;

	RemoteApiClientInitTask(SourceSwitchClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run() {
        RemoteApiClient.getInstance(parent.activity.getApplicationContext());
	}
}
