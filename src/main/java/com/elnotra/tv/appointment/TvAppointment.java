/*
 * A programme the user asked to be reminded of; id is the programme's id.
 */
package com.elnotra.tv.appointment;

import java.util.Date;

public class TvAppointment
{
	private int id;
	private int channel_id;
	private String pn;
	private Date start_time;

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

	public Date getStart_time()
	{
		return start_time;
	}

	public void setStart_time(Date start_time)
	{
		this.start_time = start_time;
	}
}
