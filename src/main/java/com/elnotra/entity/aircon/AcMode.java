/*
 * Air-conditioner modes in the order of the DIY mode list; getMode maps a list position to its
 * mode, or null for a position outside the list.
 */
package com.elnotra.entity.aircon;

public enum AcMode
{
	auto, wind, dry, cold, warm;

	public static AcMode getMode(int index)
	{
		return index >= 0 && index < values().length ? values()[index] : null;
	}
}
