/*
 * A time the user watched a channel, kept until it is uploaded.
 */
package com.ixtetro.icontrol.tv.entity;

import java.util.Date;

public class WatchRecord
{
	private int channel_id;
	private Date start_time;
	private Date end_time;

	public int getChannel_id()
	{
		return channel_id;
	}

	public void setChannel_id(int channel_id)
	{
		this.channel_id = channel_id;
	}

	public Date getStart_time()
	{
		return start_time;
	}

	public void setStart_time(Date start_time)
	{
		this.start_time = start_time;
	}

	public Date getEnd_time()
	{
		return end_time;
	}

	public void setEnd_time(Date end_time)
	{
		this.end_time = end_time;
	}
}
