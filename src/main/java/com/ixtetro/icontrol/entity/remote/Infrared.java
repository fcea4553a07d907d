/*
 * One infrared code of a key, as stored in tb_infrared: the key it belongs to, its key type, the
 * order fields the queries sort by, the mark the exact match compares and the code data.
 */
package com.ixtetro.icontrol.entity.remote;

public class Infrared
{
	private String key_id;
	private KeyType keyType;
	private int priority;
	private int functionType;
	private String remarks;
	private int ir_mark;
	private String data;

	/**
	 * An infrared with no code data, for keys that hold no learned or library code yet.
	 */
	public static Infrared buildEmptyInfrared()
	{
		Infrared infrared = new Infrared();
		infrared.setData("");
		return infrared;
	}

	public String getKey_id()
	{
		return key_id;
	}

	public void setKey_id(String key_id)
	{
		this.key_id = key_id;
	}

	public KeyType getKeyType()
	{
		return keyType;
	}

	public void setKeyType(KeyType keyType)
	{
		this.keyType = keyType;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public int getFunctionType()
	{
		return functionType;
	}

	public void setFunctionType(int functionType)
	{
		this.functionType = functionType;
	}

	public String getRemarks()
	{
		return remarks;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}

	public int getIr_mark()
	{
		return ir_mark;
	}

	public void setIr_mark(int ir_mark)
	{
		this.ir_mark = ir_mark;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}
}
