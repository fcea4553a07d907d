/*
 * A set-top-box remote used by a provider in a city.
 */
package com.ixtetro.icontrol.tv.entity;

public class CityProviderRemote
{
	private String remote_id;
	private String remote_name;

	public String getRemote_id()
	{
		return remote_id;
	}

	public void setRemote_id(String remote_id)
	{
		this.remote_id = remote_id;
	}

	public String getRemote_name()
	{
		return remote_name;
	}

	public void setRemote_name(String remote_name)
	{
		this.remote_name = remote_name;
	}
}
