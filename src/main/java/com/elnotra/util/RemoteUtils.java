/*
 * Helpers for remotes: new ids, the display names of key and machine types, and the digit keys a
 * memory (channel) key is made of.
 */
package com.elnotra.util;

import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.model.remote.KeyPosition;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class RemoteUtils
{
	/**
	 * A random UUID as 32 hex digits.
	 */
	public static String getUUID()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Gives the remote and each of its keys a new id, and points the keys, infrareds and positions
	 * at the new ids.
	 */
	public static void rebuildRemoteIDs(Remote remote)
	{
		remote.setId(getUUID());
		if (remote.getKeys() == null)
			return;
		for (RemoteKey key : remote.getKeys())
		{
			key.setId(getUUID());
			key.setController_id(remote.getId());
			if (key.getInfrareds() != null)
			{
				for (Infrared ir : key.getInfrareds())
				{
					ir.setKey_id(key.getId());
				}
			}
			if (key.getPositions() != null)
			{
				for (KeyPosition position : key.getPositions())
				{
					position.setKey_id(key.getId());
				}
			}
		}
	}

	/**
	 * The digit of a digit key, else the type's name with spaces, as "vol up".
	 */
	public static String getKeyName(KeyType keyType)
	{
		if (keyType.value() >= 0 && keyType.value() <= 9)
			return String.valueOf(keyType.value());
		return keyType.name().replace('_', ' ');
	}

	public static String getMachineTypeName(MachineType type)
	{
		return IControlApplication.getAppContext().getResources().getStringArray(R.array.machine_type_names)[type.value() - 1];
	}

	/**
	 * Splits a memory key into one key per infrared it sends, in send (priority) order; each key
	 * takes the type of its infrared.
	 */
	public static List<RemoteKey> detachMemoryKey(RemoteKey memoryKey)
	{
		List<Infrared> infrareds = new ArrayList<Infrared>(memoryKey.getInfrareds());
		Collections.sort(infrareds, new Comparator<Infrared>()
		{
			@Override
			public int compare(Infrared a, Infrared b)
			{
				return a.getPriority() - b.getPriority();
			}
		});
		List<RemoteKey> keys = new ArrayList<RemoteKey>();
		for (Infrared ir : infrareds)
		{
			RemoteKey key = new RemoteKey();
			key.setId(memoryKey.getId());
			key.setController_id(memoryKey.getController_id());
			key.setKeyType(ir.getKeyType());
			List<Infrared> single = new ArrayList<Infrared>();
			single.add(ir);
			key.setInfrareds(single);
			keys.add(key);
		}
		return keys;
	}
}
