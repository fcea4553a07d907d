/*
 * The result of one check of the IR device against the server, kept in the local database under
 * the device's reference id.
 */
package com.elnotra.entity;

public class CheckResult
{
	private String id;
	private String dev_ref_id;
	private int result;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDev_ref_id()
	{
		return dev_ref_id;
	}

	public void setDev_ref_id(String dev_ref_id)
	{
		this.dev_ref_id = dev_ref_id;
	}

	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}
}
