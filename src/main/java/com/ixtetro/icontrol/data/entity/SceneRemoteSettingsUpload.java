/*
 * The scenes of a user with their remotes as they are uploaded to the server.
 */
package com.ixtetro.icontrol.data.entity;

import com.ixtetro.icontrol.entity.remote.Scene;

import java.util.List;

public class SceneRemoteSettingsUpload
{
	private List<Scene> settings;
	private String user_id;
	private String app_version;

	public List<Scene> getSettings()
	{
		return settings;
	}

	public void setSettings(List<Scene> settings)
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
