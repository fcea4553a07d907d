/*
 * A province for the room configuration's region.
 */
package com.ixtetro.icontrol.tv.entity;

/**
 * Holds one province of the region data; its province_id is the key that City.province_id and a
 * RoomConfig's province_id refer to.
 */
public class Province
{
	private int province_id;
	private String province_name;

	public int getProvince_id()
	{
		return province_id;
	}

	public void setProvince_id(int province_id)
	{
		this.province_id = province_id;
	}

	public String getProvince_name()
	{
		return province_name;
	}

	public void setProvince_name(String province_name)
	{
		this.province_name = province_name;
	}
}
