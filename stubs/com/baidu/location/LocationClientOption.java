/*
 * Stand-in for the Baidu location SDK's LocationClientOption. Only the use of GPS changes what the
 * stand-in LocationClient does; the other settings are kept as given.
 */
package com.baidu.location;

public class LocationClientOption
{
	public enum LocationMode
	{
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode;
	String coorType;
	boolean needDeviceDirect;
	boolean isNeedAddress;
	boolean openGps;

	public void setLocationMode(LocationMode locationMode)
	{
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType)
	{
		this.coorType = coorType;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect)
	{
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setIsNeedAddress(boolean isNeedAddress)
	{
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps)
	{
		this.openGps = openGps;
	}
}
