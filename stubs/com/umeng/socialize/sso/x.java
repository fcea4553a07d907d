/*
 * Stands in for the Umeng social-share SDK's WeChat handler (the SDK's own short name): the app id
 * and link of a WeChat or WeChat Moments share, and the titles shown there.
 */
package com.umeng.socialize.sso;

public class x
{
	private final String appId;
	private final String targetUrl;
	private String circleTitle;
	private String wxTitle;

	public x(String appId, String targetUrl)
	{
		this.appId = appId;
		this.targetUrl = targetUrl;
	}

	public void setCircleTitle(String circleTitle)
	{
		this.circleTitle = circleTitle;
	}

	public void setWXTitle(String wxTitle)
	{
		this.wxTitle = wxTitle;
	}
}
