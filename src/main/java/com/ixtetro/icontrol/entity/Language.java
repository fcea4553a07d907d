/*
 * The app language, taken from the device's default locale; value() is the code sent to the server
 * as "langue".
 */
package com.ixtetro.icontrol.entity;

import java.util.Locale;

public enum Language
{
	SIMPLIFIED_CHINESE(0), TRADITIONAL_CHINESE(1), ENGLISH(2);

	private final int value;

	private Language(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	/**
	 * Chinese written in Taiwan, Hong Kong or Macao, or in the traditional script, is traditional
	 * Chinese; any other Chinese is simplified; every other language is English.
	 */
	public static Language getLocalLangue()
	{
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage()))
		{
			return ENGLISH;
		}
		String country = locale.getCountry();
		if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country))
		{
			return TRADITIONAL_CHINESE;
		}
		return SIMPLIFIED_CHINESE;
	}
}
