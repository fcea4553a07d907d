/*
 * The number a channel has on the room's provider, and whether the channel is enabled (off until
 * set).
 */
package com.ixtetro.icontrol.tv.entity;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChannelNum
{
	private int channel_id;
	private String num;
	private boolean enable;

	public ChannelNum()
	{
	}

	public ChannelNum(int channel_id)
	{
		this.channel_id = channel_id;
	}

	public int getChannel_id()
	{
		return channel_id;
	}

	public void setChannel_id(int channel_id)
	{
		this.channel_id = channel_id;
	}

	public String getNum()
	{
		return num;
	}

	public void setNum(String num)
	{
		this.num = num;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	/**
	 * Orders the numbers by the names of their channels, in Chinese (pinyin) order; a number whose
	 * channel is not in the list sorts as an empty name.
	 */
	public static List<ChannelNum> sortByChannelName(List<Channel> channels, List<ChannelNum> channelNums)
	{
		final Map<Integer, String> names = new HashMap<Integer, String>();
		for (Channel channel : channels)
		{
			if (channel != null && channel.getName() != null)
			{
				names.put(channel.getId(), channel.getName());
			}
		}
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(channelNums, new Comparator<ChannelNum>()
		{
			@Override
			public int compare(ChannelNum a, ChannelNum b)
			{
				String nameA = names.get(a.getChannel_id());
				String nameB = names.get(b.getChannel_id());
				return collator.compare(nameA == null ? "" : nameA, nameB == null ? "" : nameB);
			}
		});
		return channelNums;
	}
}
