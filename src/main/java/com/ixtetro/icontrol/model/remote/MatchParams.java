/*
 * The condition of an automatic match: machine type code, match type (1 the given brand, 0 any
 * brand, -1 the other brands), brand numbers, whether DIY remotes count, language and page.
 */
package com.ixtetro.icontrol.model.remote;

import java.util.List;

public class MatchParams
{
	private int machineType;
	private int match_type;
	private List<String> brand_numbers;
	private boolean match_diy;
	private int langue;
	private int page_index;
	private int page_size = 10;

	public int getMachineType()
	{
		return machineType;
	}

	public void setMachineType(int machineType)
	{
		this.machineType = machineType;
	}

	public int getMatch_type()
	{
		return match_type;
	}

	public void setMatch_type(int match_type)
	{
		this.match_type = match_type;
	}

	public List<String> getBrand_numbers()
	{
		return brand_numbers;
	}

	public void setBrand_numbers(List<String> brand_numbers)
	{
		this.brand_numbers = brand_numbers;
	}

	public boolean isMatch_diy()
	{
		return match_diy;
	}

	public void setMatch_diy(boolean match_diy)
	{
		this.match_diy = match_diy;
	}

	public int getLangue()
	{
		return langue;
	}

	public void setLangue(int langue)
	{
		this.langue = langue;
	}

	public int getPage_index()
	{
		return page_index;
	}

	public void setPage_index(int page_index)
	{
		this.page_index = page_index;
	}

	public int getPage_size()
	{
		return page_size;
	}

	public void setPage_size(int page_size)
	{
		this.page_size = page_size;
	}
}
