/*
 * A city of a province for the room configuration's region.
 */
package com.ixtetro.icontrol.tv.entity;

/**
 * Holds one city of the region data: city_id identifies it, province_id ties it to a Province with
 * the same province_id, and city_name is the name shown for it.
 */
public class City
{
	private int city_id;
	private int province_id;
	private String city_name;

	public int getCity_id()
	{
		return city_id;
	}

	public void setCity_id(int city_id)
	{
		this.city_id = city_id;
	}

	public int getProvince_id()
	{
		return province_id;
	}

	public void setProvince_id(int province_id)
	{
		this.province_id = province_id;
	}

	public String getCity_name()
	{
		return city_name;
	}

	public void setCity_name(String city_name)
	{
		this.city_name = city_name;
	}
}
