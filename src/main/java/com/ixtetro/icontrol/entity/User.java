/*
 * A user of the cloud service: the signed-in user and the authors of downloaded remotes. A remote
 * without an author is filed under DEFAULT_USER_ID.
 */
package com.ixtetro.icontrol.entity;

public class User
{
	public static final String DEFAULT_USER_ID = "00000000000000000000000000000000";

	private String id;
	private String nickName;
	private String email;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}
}
