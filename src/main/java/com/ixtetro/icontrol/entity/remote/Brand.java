/*
 * An appliance brand, identified by its brand number, with its name in simplified Chinese,
 * traditional Chinese and English. getTopBrand is the entry standing for all brands, whose number
 * "ffffffffffffffffffffffffffffffff" the match screens treat as "any brand".
 */
package com.ixtetro.icontrol.entity.remote;

import com.ixtetro.icontrol.entity.Language;

public class Brand
{
	private String brand_number;
	private String name;
	private String twName;
	private String enName;
	private String pinyin;

	public static Brand getTopBrand()
	{
		Brand brand = new Brand();
		brand.setBrand_number("ffffffffffffffffffffffffffffffff");
		brand.setName("");
		brand.setTwName("");
		brand.setEnName("");
		return brand;
	}

	/**
	 * The brand name in the given language: simplified or traditional Chinese, else English.
	 */
	public String getLocalBrand(Language language)
	{
		if (language == Language.SIMPLIFIED_CHINESE)
			return name;
		if (language == Language.TRADITIONAL_CHINESE)
			return twName;
		return enName;
	}

	public String getBrand_number()
	{
		return brand_number;
	}

	public void setBrand_number(String brand_number)
	{
		this.brand_number = brand_number;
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

	/**
	 * The name's pinyin (or English name) in capitals; its first letter is the one the brand list
	 * jumps by.
	 */
	public String getPinyin()
	{
		return pinyin;
	}

	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}
}
