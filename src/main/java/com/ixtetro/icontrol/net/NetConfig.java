/*
 * Network settings of the app: whether test mode (debug JSON in the logs) is on, and the server
 * that stands for the fixed hosts the code names (203.0.113.10:8080, 203.0.113.20:8080 and
 * maps.google.com). mapUrl turns a URL on one of those hosts into the same path on that server,
 * which is this machine unless the setting "icontrol.server" (or setServerUrl) says otherwise.
 */
package com.ixtetro.icontrol.net;

public class NetConfig
{
	private static boolean testModeEnable = false;

	private static final String[] FIXED_HOSTS = { "http://203.0.113.10:8080", "http://203.0.113.20:8080", "https://maps.google.com" };

	private static String serverUrl = System.getProperty("icontrol.server", "http://127.0.0.1:8080");

	public static boolean isTestModeEnable()
	{
		return testModeEnable;
	}

	public static void setServerUrl(String url)
	{
		serverUrl = url;
	}

	public static String mapUrl(String url)
	{
		for (String host : FIXED_HOSTS)
		{
			if (url.startsWith(host))
			{
				return serverUrl + url.substring(host.length());
			}
		}
		return url;
	}
}
