/*
 * A search of the remote library with its language and page; copy() gives an independent copy
 * whose page can be changed for the server request. machine_type 0 and an empty brand number or
 * keyword leave that part of the condition open.
 */
package com.ixtetro.icontrol.model.remote;

public class RemoteSearchCondition implements Cloneable
{
	private int machine_type;
	private String brand_number;
	private String keyword;
	private int langue;
	private int page_index;
	private int page_size = 50;

	public RemoteSearchCondition copy()
	{
		try
		{
			return (RemoteSearchCondition) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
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

	public int getMachine_type()
	{
		return machine_type;
	}

	public void setMachine_type(int machine_type)
	{
		this.machine_type = machine_type;
	}

	public String getBrand_number()
	{
		return brand_number;
	}

	public void setBrand_number(String brand_number)
	{
		this.brand_number = brand_number;
	}

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
}
