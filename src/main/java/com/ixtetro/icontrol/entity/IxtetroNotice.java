/*
 * The maker's notice kept in the settings; its number is sent to the server to ask for a newer one.
 */
package com.ixtetro.icontrol.entity;

public class IxtetroNotice
{
	private String number;
	private String content;

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
