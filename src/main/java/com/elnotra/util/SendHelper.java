/*
 * Sends keys' infrared codes through DeviceManager, one code after another. isLocking() is true
 * while a send is under way; sends from several threads go one at a time.
 */
package com.elnotra.util;

import com.elnotra.dev.DeviceManager;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.log.InfraredFetcher;

import java.util.List;

public class SendHelper
{
	private static SendHelper sendHelper;

	private volatile boolean locking;

	public static synchronized SendHelper getSendHelper()
	{
		if (sendHelper == null)
			sendHelper = new SendHelper();
		return sendHelper;
	}

	public boolean isLocking()
	{
		return locking;
	}

	public void send(List<Infrared> infrareds)
	{
		send(null, infrareds);
	}

	public void sendTestKey(Remote remote, RemoteKey key)
	{
		send(remote.getId(), key.getInfrareds());
	}

	public void sendTestAirRemoteState(Remote remote, RemoteKey key, TestKeyState state)
	{
		send(remote.getId(), InfraredFetcher.getInstance().fetchAirInfrareds(remote, key, state));
	}

	private synchronized void send(String remoteId, List<Infrared> infrareds)
	{
		locking = true;
		try
		{
			for (Infrared infrared : infrareds)
				DeviceManager.getDeviceManager().sendIr(remoteId, infrared.getKeyType(), infrared.getData());
		}
		finally
		{
			locking = false;
		}
	}
}
