/*
 * Where a key sits on a remote layout: screen, row, column, size and orientation.
 */
package com.ixtetro.icontrol.model.remote;

public class KeyPosition
{
	private String key_id;
	private int screenNum;
	private int row;
	/**
	 * Stored as given. Nothing here checks a range for row, clmn or size.
	 */
	private int clmn;
	private int size;
	/**
	 * Any int is accepted, and this class gives its values no meaning.
	 */
	private int verOrHoz;
	private String remarks;

	public String getKey_id()
	{
		return key_id;
	}

	public void setKey_id(String key_id)
	{
		this.key_id = key_id;
	}

	public int getScreenNum()
	{
		return screenNum;
	}

	public void setScreenNum(int screenNum)
	{
		this.screenNum = screenNum;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public int getClmn()
	{
		return clmn;
	}

	public void setClmn(int clmn)
	{
		this.clmn = clmn;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public int getVerOrHoz()
	{
		return verOrHoz;
	}

	public void setVerOrHoz(int verOrHoz)
	{
		this.verOrHoz = verOrHoz;
	}

	public String getRemarks()
	{
		return remarks;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}

	/**
	 * A copy of this position, to be changed without changing this one.
	 */
	public KeyPosition copy()
	{
		// Every field is assigned one by one. A field added to the class must also be copied here,
		// or the copy keeps its default of 0 or null.
		KeyPosition copy = new KeyPosition();
		copy.key_id = key_id;
		copy.screenNum = screenNum;
		copy.row = row;
		copy.clmn = clmn;
		copy.size = size;
		copy.verOrHoz = verOrHoz;
		// The String fields share their objects with the original. String is immutable, so setters
		// on the copy never change the original.
		copy.remarks = remarks;
		return copy;
	}
}
