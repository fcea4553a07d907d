/*
 * A scene (a room or place) holding the remotes used there, each with its own style.
 */
package com.ixtetro.icontrol.entity.remote;

import java.util.List;

public class Scene
{
	private String id;
	private String name;
	private List<Remote> remotes;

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

	public List<Remote> getRemotes()
	{
		return remotes;
	}

	public void setRemotes(List<Remote> remotes)
	{
		this.remotes = remotes;
	}
}
