/*
 * A remote model (layout template) with its names per language. A multi model is an
 * air-conditioner model that sends the whole state; pandaCustom above 0 means the plugin guide is
 * offered after a key is sent.
 */
package com.ixtetro.icontrol.entity.remote;

public class RemoteModel
{
	public enum ModelCtrType
	{
		_default
	}

	private String id;
	private String name;
	private String twName;
	private String enName;
	private boolean multiModel;
	private int pandaCustom;
	private ModelCtrType ctrModelType;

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

	public String getTwName()
	{
		return twName;
	}

	public void setTwName(String twName)
	{
		this.twName = twName;
	}

	public String getEnName()
	{
		return enName;
	}

	public void setEnName(String enName)
	{
		this.enName = enName;
	}

	public boolean isMultiModel()
	{
		return multiModel;
	}

	public void setMultiModel(boolean multiModel)
	{
		this.multiModel = multiModel;
	}

	public int getPandaCustom()
	{
		return pandaCustom;
	}

	public void setPandaCustom(int pandaCustom)
	{
		this.pandaCustom = pandaCustom;
	}

	public ModelCtrType getCtrModelType()
	{
		return ctrModelType;
	}

	public void setCtrModelType(ModelCtrType ctrModelType)
	{
		this.ctrModelType = ctrModelType;
	}
}
