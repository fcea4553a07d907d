/*
 * The TV settings of a room: its region, provider, set-top-box remote and channel numbers;
 * id 0 is a config not yet stored, and one config at a time is enabled.
 */
package com.ixtetro.icontrol.tv.entity;

import com.ixtetro.icontrol.entity.remote.Remote;

import java.util.List;

/**
 * Carries one room's TV setup between storage, the screens and the upload: the region as province
 * and city ids, the provider, the set-top-box remote and the per-channel numbers. Ids and objects
 * sit side by side, and the setters only assign, so setting one does not change the other.
 */
public class RoomConfig
{
	private int id;
	private String config_name;
	private int province_id;
	private int city_id;
	private int provider_id;
	/**
	 * Kept apart from provider_id, so a caller that changes one must set the other itself.
	 */
	private Provider provider;
	private String remote_id;
	private boolean enable;
	/**
	 * May be null until filled; ChannelNum.sortByChannelName sorts such a list in place and
	 * returns the same list.
	 */
	private List<ChannelNum> channelNums;
	/**
	 * The full Remote for remote_id, held next to the id and not derived from it.
	 */
	private Remote remote;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getConfig_name()
	{
		return config_name;
	}

	public void setConfig_name(String config_name)
	{
		this.config_name = config_name;
	}

	public int getProvince_id()
	{
		return province_id;
	}

	public void setProvince_id(int province_id)
	{
		this.province_id = province_id;
	}

	public int getCity_id()
	{
		return city_id;
	}

	public void setCity_id(int city_id)
	{
		this.city_id = city_id;
	}

	public int getProvider_id()
	{
		return provider_id;
	}

	public void setProvider_id(int provider_id)
	{
		this.provider_id = provider_id;
	}

	public Provider getProvider()
	{
		return provider;
	}

	public void setProvider(Provider provider)
	{
		this.provider = provider;
	}

	public String getRemote_id()
	{
		return remote_id;
	}

	public void setRemote_id(String remote_id)
	{
		this.remote_id = remote_id;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public List<ChannelNum> getChannelNums()
	{
		return channelNums;
	}

	public void setChannelNums(List<ChannelNum> channelNums)
	{
		this.channelNums = channelNums;
	}

	public Remote getRemote()
	{
		return remote;
	}

	public void setRemote(Remote remote)
	{
		this.remote = remote;
	}
}
