/*
 * The skin a remote is shown in, set per scene; value() is the stored code and getStyle turns a
 * code back into a style, or null for an unknown code.
 */
package com.ixtetro.icontrol.entity.remote;

public enum RemoteStyle
{
	white(0), black(1);

	private final int value;

	private RemoteStyle(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static RemoteStyle getStyle(int value)
	{
		for (RemoteStyle style : values())
		{
			if (style.value == value)
				return style;
		}
		return null;
	}
}
