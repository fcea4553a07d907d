/*
 * Keeps a screen shot in the app's cache folder so it can be handed on by its path (sharing it).
 */
package com.elnotra.util;

import android.graphics.Bitmap;

import com.ixtetro.icontrol.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheUtil
{
	private static final String SCREEN_CUT = "screen_cut.png";

	/**
	 * Writes the shot as PNG over the one kept before and returns its path; null when there is no
	 * shot or it cannot be written.
	 */
	public static String cacheScreenCut(Bitmap bitmap)
	{
		if (bitmap == null)
			return null;
		File file = new File(IControlApplication.getAppContext().getCacheDir(), SCREEN_CUT);
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		}
		catch (IOException e)
		{
			Logger.e("ImageCacheUtil", "cacheScreenCut.......failed: " + e);
			return null;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					Logger.e("ImageCacheUtil", "cacheScreenCut.......close failed: " + e);
				}
			}
		}
	}
}
