/*
 * The device's region as the location helpers report it: country, province, city and district.
 */
package com.ixtetro.icontrol.entity;

public class Location2
{
	private String country;
	private String province;
	private String city;
	private String district;

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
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
