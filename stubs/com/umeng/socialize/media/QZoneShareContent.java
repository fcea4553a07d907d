/*
 * Stands in for the Umeng social-share SDK's QZone content: the text, title, image and links a
 * QZone share carries.
 */
package com.umeng.socialize.media;

public class QZoneShareContent
{
	private String shareContent;
	private String targetUrl;
	private String title;
	private UMImage shareImage;
	private String appWebSite;

	public void setShareContent(String shareContent)
	{
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl)
	{
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setShareImage(UMImage shareImage)
	{
		this.shareImage = shareImage;
	}

	public void setAppWebSite(String appWebSite)
	{
		this.appWebSite = appWebSite;
	}
}
