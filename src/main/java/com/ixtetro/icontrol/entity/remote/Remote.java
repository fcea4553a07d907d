/*
 * A remote control: its machine, model, author and keys with their infrareds and positions. The
 * same bean is stored locally and sent to and read from the server as JSON. clone() copies the
 * key list, so a clone's keys can be changed without touching the original's list.
 */
package com.ixtetro.icontrol.entity.remote;

import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.model.remote.Machine;
import java.util.ArrayList;
import java.util.List;

public class Remote implements Cloneable
{
	private String id;
	private String name;
	private String displayText;
	private String machine_id;
	/**
	 * machine and machine_id are set separately and neither setter changes the other, so both must
	 * be set to keep them in step; the same holds for model and model_id.
	 */
	private Machine machine;
	private String model_id;
	private RemoteModel model;
	private String author_id;
	/**
	 * Like machine and model, author is held apart from author_id and stays null until it is set.
	 */
	private User author;
	private String mender_id;
	private int ctr_source_type;
	private List<RemoteKey> keys;
	private String diyResolution;
	private int style;
	private int usedTimes;
	private String app_version;
	private String note;
	private int visibility;
	/**
	 * Boxed, unlike the other numbers, so it stays null until set instead of defaulting to 0.
	 */
	private Integer uid;

	@Override
	public Remote clone()
	{
		try
		{
			// super.clone copies every field by reference, so the clone shares machine, model,
			// author and each RemoteKey with this remote.
			Remote remote = (Remote) super.clone();
			// A null list stays null; the copied list still holds the same RemoteKey objects, so
			// editing a key's fields shows up in both remotes.
			if (keys != null)
				remote.keys = new ArrayList<RemoteKey>(keys);
			return remote;
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable, since Remote implements Cloneable; wrapping it keeps clone free of a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * Reads the same field as getApp_version, so both names always give the same value.
	 */
	public String getAppVersion()
	{
		return app_version;
	}

	/**
	 * The source type code (see RemoteSourceType) under the name the exact match uses.
	 */
	public int getSource()
	{
		return ctr_source_type;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayText()
	{
		return displayText;
	}

	public void setDisplayText(String displayText)
	{
		this.displayText = displayText;
	}

	public String getMachine_id()
	{
		return machine_id;
	}

	public void setMachine_id(String machine_id)
	{
		this.machine_id = machine_id;
	}

	public Machine getMachine()
	{
		return machine;
	}

	public void setMachine(Machine machine)
	{
		this.machine = machine;
	}

	public String getModel_id()
	{
		return model_id;
	}

	public void setModel_id(String model_id)
	{
		this.model_id = model_id;
	}

	public RemoteModel getModel()
	{
		return model;
	}

	public void setModel(RemoteModel model)
	{
		this.model = model;
	}

	public String getAuthor_id()
	{
		return author_id;
	}

	public void setAuthor_id(String author_id)
	{
		this.author_id = author_id;
	}

	public User getAuthor()
	{
		return author;
	}

	public void setAuthor(User author)
	{
		this.author = author;
	}

	public String getMender_id()
	{
		return mender_id;
	}

	public void setMender_id(String mender_id)
	{
		this.mender_id = mender_id;
	}

	/**
	 * Same field as getSource; setting it changes what both return.
	 */
	public int getCtr_source_type()
	{
		return ctr_source_type;
	}

	public void setCtr_source_type(int ctr_source_type)
	{
		this.ctr_source_type = ctr_source_type;
	}

	public List<RemoteKey> getKeys()
	{
		return keys;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up in
	 * this remote.
	 */
	public void setKeys(List<RemoteKey> keys)
	{
		this.keys = keys;
	}

	public String getDiyResolution()
	{
		return diyResolution;
	}

	public void setDiyResolution(String diyResolution)
	{
		this.diyResolution = diyResolution;
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	public int getUsedTimes()
	{
		return usedTimes;
	}

	public void setUsedTimes(int usedTimes)
	{
		this.usedTimes = usedTimes;
	}

	public String getApp_version()
	{
		return app_version;
	}

	public void setApp_version(String app_version)
	{
		this.app_version = app_version;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public int getVisibility()
	{
		return visibility;
	}

	public void setVisibility(int visibility)
	{
		this.visibility = visibility;
	}

	public Integer getUid()
	{
		return uid;
	}

	/**
	 * Accepts null, which returns uid to its unset state.
	 */
	public void setUid(Integer uid)
	{
		this.uid = uid;
	}
}
