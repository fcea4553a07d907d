/*
 * Formats the numbers of the timer pickers: hours and minutes with two digits, a count with three.
 */
package com.ixtetro.airadvancedset;

public class AirAdvanceUtil
{
	private static AirAdvanceUtil airAdvanceUtil;

	public static synchronized AirAdvanceUtil getAirAdvanceUtil()
	{
		if (airAdvanceUtil == null)
			airAdvanceUtil = new AirAdvanceUtil();
		return airAdvanceUtil;
	}

	public String getTwoDigitStr(int number)
	{
		return String.format("%02d", number);
	}

	public String getCountStr(int count)
	{
		return String.format("%03d", count);
	}
}
