/*
 * What every call to the server posts, as JSON: the phone's id, the located region as JSON and
 * the call's own data.
 */
package com.ixtetro.icontrol.net;

import android.content.Context;
import android.provider.Settings;

public class RequestDto
{
	private String imei;
	private String location_json;
	private Object data;

	public RequestDto(Context context)
	{
		imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getImei()
	{
		return imei;
	}

	public String getLocation_json()
	{
		return location_json;
	}

	public void setLocation_json(String location_json)
	{
		this.location_json = location_json;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}
}
