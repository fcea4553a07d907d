/*
 * Stands in for the Umeng social-share SDK's shared image: a bitmap, written to the app's cache
 * folder when a share hands it on as a file.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage
{
	private final Context context;
	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap)
	{
		this.context = context;
		this.bitmap = bitmap;
	}

	/**
	 * The image as a PNG file, or null when there is no bitmap or it cannot be written.
	 */
	public File toFile()
	{
		if (bitmap == null)
			return null;
		File file = new File(context.getCacheDir(), "umeng_share_image.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
