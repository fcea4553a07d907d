/*
 * Where a remote comes from: _default is a standard library remote, download one fetched from the
 * cloud, local_diy one learned on this device. value() is the code kept in Remote.ctr_source_type.
 */
package com.ixtetro.icontrol.entity.remote;

public enum RemoteSourceType
{
	_default(1), download(2), local_diy(3);

	private final int value;

	private RemoteSourceType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
