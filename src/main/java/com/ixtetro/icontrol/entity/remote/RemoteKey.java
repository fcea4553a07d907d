/*
 * One key of a remote: its type, name and place on the layout (positions) and the infrared codes
 * it sends. protocol above 0 marks an air-conditioner key whose code is built from a state.
 */
package com.ixtetro.icontrol.entity.remote;

import com.ixtetro.icontrol.model.remote.KeyPosition;
import java.util.List;

public class RemoteKey
{
	private String id;
	private String controller_id;
	private KeyType keyType;
	private String name;
	private String displayText;
	private String remarks;
	private int protocol;
	private List<KeyPosition> positions;
	private List<Infrared> infrareds;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getController_id()
	{
		return controller_id;
	}

	public void setController_id(String controller_id)
	{
		this.controller_id = controller_id;
	}

	public KeyType getKeyType()
	{
		return keyType;
	}

	public void setKeyType(KeyType keyType)
	{
		this.keyType = keyType;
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

	public String getRemarks()
	{
		return remarks;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}

	public int getProtocol()
	{
		return protocol;
	}

	public void setProtocol(int protocol)
	{
		this.protocol = protocol;
	}

	public List<KeyPosition> getPositions()
	{
		return positions;
	}

	public void setPositions(List<KeyPosition> positions)
	{
		this.positions = positions;
	}

	public List<Infrared> getInfrareds()
	{
		return infrareds;
	}

	public void setInfrareds(List<Infrared> infrareds)
	{
		this.infrareds = infrareds;
	}
}
