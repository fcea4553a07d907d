/*
 * Picks the infrareds an air-conditioner key sends for a state. Each code of such a key is stored
 * for the state it sets, its functionType holding that state's value for the key's type: power 1
 * (on) or 0 (off), the mode's AcMode ordinal, the temperature for temp_up and temp_down, the wind
 * amount for wind_amount. Keys of other types do not depend on the state and send all their codes.
 */
package com.ixtetro.icontrol.log;

import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;

import java.util.ArrayList;
import java.util.List;

public class InfraredFetcher
{
	private static InfraredFetcher infraredFetcher;

	public static synchronized InfraredFetcher getInstance()
	{
		if (infraredFetcher == null)
			infraredFetcher = new InfraredFetcher();
		return infraredFetcher;
	}

	public List<Infrared> fetchAirInfrareds(Remote remote, RemoteKey key, TestKeyState state)
	{
		KeyType type = key.getKeyType();
		int value;
		if (type == KeyType.power)
			value = state.isPower() ? 1 : 0;
		else if (type == KeyType.mode)
			value = state.getMode() == null ? -1 : state.getMode().ordinal();
		else if (type == KeyType.temp_up || type == KeyType.temp_down)
			value = state.getTemperature();
		else if (type == KeyType.wind_amount)
			value = state.getWindAmount();
		else
			return key.getInfrareds();

		List<Infrared> infrareds = new ArrayList<Infrared>();
		for (Infrared infrared : key.getInfrareds())
		{
			if (infrared.getFunctionType() == value)
				infrareds.add(infrared);
		}
		Logger.d("InfraredFetcher", "fetchAirInfrareds.......remote=" + remote.getId() + ", keyType=" + type + ", value=" + value + ", infrareds=" + infrareds.size());
		return infrareds;
	}
}
