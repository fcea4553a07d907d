/*
 * A remote as the home-screen widget shows it: its id, its name and, for an air conditioner, its
 * state (null for other remotes).
 */
package com.elnotra.widget;

import com.ixtetro.icontrol.entity.remote.state.TestKeyState;

public class RemoteItem
{
	private final String id;
	private final String name;
	private final TestKeyState airState;

	RemoteItem(String id, String name, TestKeyState airState)
	{
		this.id = id;
		this.name = name;
		this.airState = airState;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public TestKeyState getAirState()
	{
		return airState;
	}
}
