/*
 * The appliance a remote controls: its type, brand, serial number (model number) and remarks.
 */
package com.ixtetro.icontrol.model.remote;

import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.MachineType;

public class Machine
{
	/**
	 * All fields start null and nothing here checks them, so callers must test for null before
	 * use.
	 */
	private String id;
	/**
	 * setMachineType and setBrand keep the caller's objects, not copies, so later changes to those
	 * objects show through this Machine.
	 */
	private MachineType machineType;
	private Brand brand;
	private String serialnumber;
	private String remarks;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public MachineType getMachineType()
	{
		return machineType;
	}

	public void setMachineType(MachineType machineType)
	{
		this.machineType = machineType;
	}

	public Brand getBrand()
	{
		return brand;
	}

	public void setBrand(Brand brand)
	{
		this.brand = brand;
	}

	public String getSerialnumber()
	{
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber)
	{
		this.serialnumber = serialnumber;
	}

	public String getRemarks()
	{
		return remarks;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}
}
