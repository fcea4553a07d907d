/*
 * A remote downloaded from the cloud library, recorded locally until the record is uploaded.
 */
package com.ixtetro.icontrol.entity;

public class RemoteDownloadRecord
{
	private String remote_id;
	private int machine_type;

	public RemoteDownloadRecord()
	{
	}

	public RemoteDownloadRecord(String remote_id, int machine_type)
	{
		this.remote_id = remote_id;
		this.machine_type = machine_type;
	}

	public String getRemote_id()
	{
		return remote_id;
	}

	public void setRemote_id(String remote_id)
	{
		this.remote_id = remote_id;
	}

	public int getMachine_type()
	{
		return machine_type;
	}

	public void setMachine_type(int machine_type)
	{
		this.machine_type = machine_type;
	}
}
