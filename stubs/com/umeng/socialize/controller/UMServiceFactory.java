/*
 * Stands in for the Umeng social-share SDK's factory of share services: one service per
 * descriptor, so every caller naming the same descriptor shares its content and settings.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory
{
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type)
	{
		UMSocialService service = services.get(descriptor);
		if (service == null)
		{
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
