/*
 * One answer of the exact match: a key type and the infrared mark of the code that was tested.
 */
package com.ixtetro.icontrol.entity;

public class IrMark
{
	private int key_type;
	private int ir_mark;

	public int getKey_type()
	{
		return key_type;
	}

	public void setKey_type(int key_type)
	{
		this.key_type = key_type;
	}

	public int getIr_mark()
	{
		return ir_mark;
	}

	public void setIr_mark(int ir_mark)
	{
		this.ir_mark = ir_mark;
	}
}
