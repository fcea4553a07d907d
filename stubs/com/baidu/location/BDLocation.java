/*
 * Stand-in for the Baidu location SDK's BDLocation: a fix with its accuracy radius, its type (61
 * from GPS, 161 from the network) and the region the fix lies in.
 */
package com.baidu.location;

public class BDLocation
{
	private float radius;
	private int locType;
	private String province;
	private String city;
	private String district;

	public float getRadius()
	{
		return radius;
	}

	public void setRadius(float radius)
	{
		this.radius = radius;
	}

	public int getLocType()
	{
		return locType;
	}

	public void setLocType(int locType)
	{
		this.locType = locType;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDistrict()
	{
		return district;
	}

	public void setDistrict(String district)
	{
		this.district = district;
	}
}
