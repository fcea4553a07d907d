/*
 * The scene images, loaded once the app's data is loaded; screens that restart the main screen
 * wait until they are.
 */
package com.elnotra.util;

public class BitmapManager
{
	private static BitmapManager bitmapManager;

	private volatile boolean sceneImgLoaded;

	public static synchronized BitmapManager getBitmapManager()
	{
		if (bitmapManager == null)
			bitmapManager = new BitmapManager();
		return bitmapManager;
	}

	public boolean isSceneImgLoaded()
	{
		return sceneImgLoaded;
	}

	public void setSceneImgLoaded(boolean loaded)
	{
		sceneImgLoaded = loaded;
	}
}
