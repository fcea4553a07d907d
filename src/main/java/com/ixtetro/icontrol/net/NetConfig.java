/*
 * Network settings of the app: whether test mode (debug JSON in the logs) is on.
 */
package com.ixtetro.icontrol.net;

public class NetConfig
{
	private static boolean testModeEnable = false;

	public static boolean isTestModeEnable()
	{
		return testModeEnable;
	}
}
