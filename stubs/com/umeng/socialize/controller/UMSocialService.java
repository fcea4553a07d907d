/*
 * Stands in for the Umeng social-share SDK's share service: it keeps the content, the image and
 * the QZone content set on it and its configuration, and its panel hands the content and the image
 * on to Android's share chooser.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class UMSocialService
{
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareImage;
	private QZoneShareContent qzoneContent;

	public SocializeConfig getConfig()
	{
		return config;
	}

	public void setShareContent(String shareContent)
	{
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage shareImage)
	{
		this.shareImage = shareImage;
	}

	public void setShareMedia(QZoneShareContent qzoneContent)
	{
		this.qzoneContent = qzoneContent;
	}

	/**
	 * Opens the panel: Android's chooser with the text, and the image as a file when one is set.
	 * The flag asks the SDK's own panel to share without showing it; the chooser always shows.
	 */
	public void openShare(Activity activity, boolean directShare)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		File file = shareImage == null ? null : shareImage.toFile();
		if (file != null)
		{
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
