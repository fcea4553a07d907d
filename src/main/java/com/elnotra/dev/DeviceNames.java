/*
 * The name the More screen shows for a device type; no device has an empty name.
 */
package com.elnotra.dev;

public class DeviceNames
{
	public static String getDeviceName(DeviceType type)
	{
		if (type == null)
			return "";
		return type.name().replace('_', ' ');
	}
}
