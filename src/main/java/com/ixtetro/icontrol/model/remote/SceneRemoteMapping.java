/*
 * A link between a scene and a remote (tb_scene_controller) with the style the remote has there.
 */
package com.ixtetro.icontrol.model.remote;

public class SceneRemoteMapping
{
	private String scene_id;
	private String controller_id;
	private int style;

	public String getScene_id()
	{
		return scene_id;
	}

	public void setScene_id(String scene_id)
	{
		this.scene_id = scene_id;
	}

	public String getController_id()
	{
		return controller_id;
	}

	public void setController_id(String controller_id)
	{
		this.controller_id = controller_id;
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}
}
