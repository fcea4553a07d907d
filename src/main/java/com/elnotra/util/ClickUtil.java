/*
 * Tells a second tap that came too soon after the one before it (a double tap on a button that
 * should act once).
 */
package com.elnotra.util;

public class ClickUtil
{
	private static final long MIN_INTERVAL = 500;

	private static long lastClickTime;

	/**
	 * True when the previous call was less than half a second ago; every call counts as a click.
	 */
	public static synchronized boolean isFastDoubleClick()
	{
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < MIN_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
