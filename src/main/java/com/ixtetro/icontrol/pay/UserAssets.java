/*
 * A user's assets on the server: the coins the user holds.
 */
package com.ixtetro.icontrol.pay;

public class UserAssets
{
	private String user_id;
	private int coins;

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public int getCoins()
	{
		return coins;
	}

	public void setCoins(int coins)
	{
		this.coins = coins;
	}
}
