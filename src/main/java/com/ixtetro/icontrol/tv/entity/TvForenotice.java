/*
 * One programme of the TV guide: its channel, name (pn), category (pp) and times.
 */
package com.ixtetro.icontrol.tv.entity;

import java.util.Date;

/**
 * Holds one guide programme as loaded for a day: channel_id ties it to a Channel, pp is the
 * category the guide filters by, such as "news", and the times bound when it plays.
 */
public class TvForenotice
{
	private int id;
	private int channel_id;
	private String pn;
	private String pp;
	/**
	 * The setters keep the Date objects as given, so changing one after setting it changes this
	 * programme.
	 */
	private Date start_time;
	private Date end_time;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getChannel_id()
	{
		return channel_id;
	}

	public void setChannel_id(int channel_id)
	{
		this.channel_id = channel_id;
	}

	public String getPn()
	{
		return pn;
	}

	public void setPn(String pn)
	{
		this.pn = pn;
	}

	public String getPp()
	{
		return pp;
	}

	public void setPp(String pp)
	{
		this.pp = pp;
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
