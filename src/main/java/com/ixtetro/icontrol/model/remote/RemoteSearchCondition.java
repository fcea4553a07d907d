/*
 * A search of the remote library with its language and page; copy() gives an independent copy
 * whose page can be changed for the server request.
 */
package com.ixtetro.icontrol.model.remote;

public class RemoteSearchCondition implements Cloneable
{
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
}
