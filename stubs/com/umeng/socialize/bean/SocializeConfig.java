/*
 * Stands in for the Umeng social-share SDK's share configuration: the platforms the panel offers
 * and their order, the WeChat handlers, the sign-on handlers by request code and the accounts to
 * follow per platform.
 */
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig
{
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final Map<SHARE_MEDIA, x> wxHandlers = new EnumMap<SHARE_MEDIA, x>(SHARE_MEDIA.class);
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final Map<SHARE_MEDIA, String> follows = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

	public List<SHARE_MEDIA> getPlatforms()
	{
		return platforms;
	}

	public void removePlatform(SHARE_MEDIA... removed)
	{
		platforms.removeAll(Arrays.asList(removed));
	}

	/**
	 * The given platforms come first, in this order; the others keep theirs after them.
	 */
	public void setPlatformOrder(SHARE_MEDIA... first)
	{
		List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA media : first)
		{
			if (platforms.contains(media))
				ordered.add(media);
		}
		for (SHARE_MEDIA media : platforms)
		{
			if (!ordered.contains(media))
				ordered.add(media);
		}
		platforms.clear();
		platforms.addAll(ordered);
	}

	public x supportWXPlatform(Activity activity, String appId, String targetUrl)
	{
		return supportWX(SHARE_MEDIA.WEIXIN, appId, targetUrl);
	}

	public x supportWXCirclePlatform(Activity activity, String appId, String targetUrl)
	{
		return supportWX(SHARE_MEDIA.WEIXIN_CIRCLE, appId, targetUrl);
	}

	private x supportWX(SHARE_MEDIA media, String appId, String targetUrl)
	{
		x handler = new x(appId, targetUrl);
		wxHandlers.put(media, handler);
		if (!platforms.contains(media))
			platforms.add(media);
		return handler;
	}

	public void setSsoHandler(UMSsoHandler handler)
	{
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/**
	 * The sign-on handler that owns the request code, or null.
	 */
	public UMSsoHandler getSsoHandler(int requestCode)
	{
		return ssoHandlers.get(requestCode);
	}

	public void addFollow(SHARE_MEDIA media, String account)
	{
		follows.put(media, account);
	}
}
