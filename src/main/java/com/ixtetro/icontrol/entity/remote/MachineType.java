/*
 * The kind of appliance a remote controls. value() is the code passed in intents, stored and sent
 * to the server; getType turns a code back into a type, or null for an unknown code.
 */
package com.ixtetro.icontrol.entity.remote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum MachineType
{
	tv(1), air_conditioner(2), projector(3), STB(4), DVx_VCx_CD_AV(5), amplifier(6), IPTV(7), camera(8), ir_switch(9), other(10);

	private final int value;

	private MachineType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static MachineType getType(int value)
	{
		for (MachineType type : values())
		{
			if (type.value == value)
				return type;
		}
		return null;
	}

	/**
	 * Every type in declaration order, as a new list.
	 */
	public static List<MachineType> getAllTypes()
	{
		return new ArrayList<MachineType>(Arrays.asList(values()));
	}
}
