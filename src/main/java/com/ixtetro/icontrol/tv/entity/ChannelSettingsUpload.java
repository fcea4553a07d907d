/*
 * The room configurations of a user as they are uploaded to the server.
 */
package com.ixtetro.icontrol.tv.entity;

import java.util.List;

public class ChannelSettingsUpload
{
	private List<RoomConfig> settings;
	private String user_id;
	private String app_version;

	public List<RoomConfig> getSettings()
	{
		return settings;
	}

	public void setSettings(List<RoomConfig> settings)
	{
		this.settings = settings;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getApp_version()
	{
		return app_version;
	}

	public void setApp_version(String app_version)
	{
		this.app_version = app_version;
	}
}
