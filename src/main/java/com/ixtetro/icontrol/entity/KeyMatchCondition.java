/*
 * The condition of an exact match: machine type, brand filter, the next key type to test (-1 when
 * none is left), and the answers so far as ok marks, wrong marks and failed key types.
 */
package com.ixtetro.icontrol.entity;

import java.util.ArrayList;
import java.util.List;

public class KeyMatchCondition implements Cloneable
{
	private int machineType;
	private int match_type;
	private List<String> brand_numbers;
	private int remote_source;
	private int langue;
	private int next_key;
	/**
	 * Ten results per page unless a caller sets another size.
	 */
	private int page_size = 10;
	/**
	 * Holds key-type codes, not IrMark pairs; like the other lists it may be null, and clone keeps
	 * a null list null.
	 */
	private List<Integer> failedKeys;
	/**
	 * The list may be null until it is set; contains treats a null list as holding nothing.
	 */
	private List<IrMark> okMarks;
	private List<IrMark> wrongMarks;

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

	public int getRemote_source()
	{
		return remote_source;
	}

	public void setRemote_source(int remote_source)
	{
		this.remote_source = remote_source;
	}

	public int getLangue()
	{
		return langue;
	}

	public void setLangue(int langue)
	{
		this.langue = langue;
	}

	public int getNext_key()
	{
		return next_key;
	}

	public void setNext_key(int next_key)
	{
		this.next_key = next_key;
	}

	public int getPage_size()
	{
		return page_size;
	}

	public void setPage_size(int page_size)
	{
		this.page_size = page_size;
	}

	public List<Integer> getFailedKeys()
	{
		return failedKeys;
	}

	public void setFailedKeys(List<Integer> failedKeys)
	{
		this.failedKeys = failedKeys;
	}

	public List<IrMark> getOkMarks()
	{
		return okMarks;
	}

	public void setOkMarks(List<IrMark> okMarks)
	{
		this.okMarks = okMarks;
	}

	public List<IrMark> getWrongMarks()
	{
		return wrongMarks;
	}

	public void setWrongMarks(List<IrMark> wrongMarks)
	{
		this.wrongMarks = wrongMarks;
	}

	public boolean containsOkMark(int key_type, int ir_mark)
	{
		return contains(okMarks, key_type, ir_mark);
	}

	public boolean containsWrongMark(int key_type, int ir_mark)
	{
		return contains(wrongMarks, key_type, ir_mark);
	}

	/**
	 * A mark matches only when both its key type and its ir_mark equal the arguments. With (811,
	 * 5), an entry (811, 5) gives true but (812, 5) does not; null entries are skipped.
	 */
	private static boolean contains(List<IrMark> marks, int key_type, int ir_mark)
	{
		if (marks != null)
		{
			for (IrMark mark : marks)
			{
				if (mark != null && mark.getKey_type() == key_type && mark.getIr_mark() == ir_mark)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The copy has lists of its own, so marks added to it leave this condition as it was.
	 */
	@Override
	public KeyMatchCondition clone()
	{
		KeyMatchCondition copy;
		try
		{
			// super.clone copies every field, including primitives such as next_key and page_size,
			// and at first shares the list references that the next lines replace.
			copy = (KeyMatchCondition) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Can't be reached, since the class implements Cloneable; rethrowing it as an error
			// spares callers a checked exception.
			throw new AssertionError(e);
		}
		// Each list is copied but not its elements, so the copy and this condition share the same
		// IrMark objects; a null list stays null rather than becoming empty.
		copy.brand_numbers = brand_numbers == null ? null : new ArrayList<String>(brand_numbers);
		copy.failedKeys = failedKeys == null ? null : new ArrayList<Integer>(failedKeys);
		copy.okMarks = okMarks == null ? null : new ArrayList<IrMark>(okMarks);
		copy.wrongMarks = wrongMarks == null ? null : new ArrayList<IrMark>(wrongMarks);
		return copy;
	}
}
