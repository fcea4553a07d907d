/*
 * String measures for text the user types.
 */
package com.elnotra.util;

public class StringUtil
{
	/**
	 * The length in half-width units: an ASCII character counts 1, any other (a Chinese
	 * character, for example) counts 2, so "ab" is 2 and "遥控" is 4.
	 */
	public static int getStringLengthSmall(String str)
	{
		int length = 0;
		for (int i = 0; i < str.length(); i++)
		{
			length += str.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}
}
