/*
 * The air-conditioner state a test key is sent with when the remote builds its codes from a
 * state (protocol above 0): power, mode, temperature and wind amount.
 */
package com.ixtetro.icontrol.entity.remote.state;

import com.elnotra.entity.aircon.AcMode;

public class TestKeyState
{
	private boolean power;
	private AcMode mode;
	private int temperature;
	private int windAmount;

	public boolean isPower()
	{
		return power;
	}

	public void setPower(boolean power)
	{
		this.power = power;
	}

	public AcMode getMode()
	{
		return mode;
	}

	public void setMode(AcMode mode)
	{
		this.mode = mode;
	}

	public int getTemperature()
	{
		return temperature;
	}

	public void setTemperature(int temperature)
	{
		this.temperature = temperature;
	}

	public int getWindAmount()
	{
		return windAmount;
	}

	public void setWindAmount(int windAmount)
	{
		this.windAmount = windAmount;
	}
}
