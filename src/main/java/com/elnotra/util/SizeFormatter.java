/*
 * A file size in bytes as text for the update dialog: bytes, KB or MB with one decimal.
 */
package com.elnotra.util;

import java.util.Locale;

public class SizeFormatter
{
	public static String getSizeStr(int size)
	{
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
	}
}
