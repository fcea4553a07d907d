/*
 * Classifies remotes by the protocol numbers on their keys. Both checks return false for a null
 * remote, a missing machine or model id, or an empty key list. isMultiAirRemote also requires the
 * air-conditioner machine type and returns true for one fixed model id whatever its keys.
 * isProtocolAirRemote accepts any machine type.
 */
package com.ixtetro.icontrol.log;

import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;

public class AirRemoteChecker
{
	public static boolean isMultiAirRemote(Remote remote)
	{
		if (remote == null || remote.getMachine() == null || remote.getModel_id() == null
				|| remote.getKeys() == null || remote.getKeys().size() == 0)
			return false;

		if (remote.getMachine().getMachineType() != MachineType.air_conditioner)
			return false;

		// 该型号始终按多协议遥控器计算
		if (remote.getModel_id().equals("c5c0c5cbeb034a29834c43d70737f9b3"))
			return true;

		for (RemoteKey k : remote.getKeys())
		{
			// A single key with a protocol above 0 is enough; null keys are skipped.
			if (k != null && k.getProtocol() > 0)
				return true;
		}

		return false;
	}

	public static boolean isProtocolAirRemote(Remote remote)
	{
		if (remote == null || remote.getMachine() == null || remote.getModel_id() == null
				|| remote.getKeys() == null || remote.getKeys().size() == 0)
			return false;

		for (RemoteKey k : remote.getKeys())
		{
			if (k != null && k.getProtocol() > 0)
				return true;
		}

		return false;
	}
}
