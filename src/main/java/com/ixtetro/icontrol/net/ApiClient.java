/*
 * The app's client of the pay services on the server: sharing coins with another user, the coins
 * a referrer earns, coins bought or earned (by sharing the app) and a user's assets. Each call runs its task on a worker thread; requests go
 * through RemoteApiClient's one request path.
 */
package com.ixtetro.icontrol.net;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.ixtetro.icontrol.BaseIdenticalAction;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.pay.UserAssets;

public class ApiClient
{
	/**
	 * The application context, which the tasks pass to RequestDto.
	 */
	static Context appContext;

	private static ApiClient instance;

	public static synchronized ApiClient getInstance(Context context)
	{
		if (instance == null)
		{
			appContext = context.getApplicationContext();
			instance = new ApiClient();
		}
		return instance;
	}

	ResponseDto request(RequestDto requestDto, String url)
	{
		return RemoteApiClient.getInstance(appContext).request(requestDto, url);
	}

	public void donate(String fromUserId, String toUserId, int coins, int shareType, DonateListener listener)
	{
		new Thread(new DonateTask(this, fromUserId, toUserId, coins, shareType, listener)).start();
	}

	public void referrerGotCoins(String fromUserId, String toUserId, ReferrerListener listener)
	{
		new Thread(new ReferrerGotCoinsTask(this, fromUserId, toUserId, listener)).start();
	}

	public void getUserAssets(String userId, AssetsListener listener)
	{
		new Thread(new UserAssetsTask(this, userId, listener)).start();
	}

	/**
	 * The action's onSuccess runs only when the server grants the coins.
	 */
	public void buyOrEarnCoins(String userId, int coinsBought, int coinsEarned, final BaseIdenticalAction action)
	{
		final JSONArray jsonarray = new JSONArray(3);
		jsonarray.add(0, userId);
		jsonarray.add(1, Integer.valueOf(coinsBought));
		jsonarray.add(2, Integer.valueOf(coinsEarned));
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = RemoteApiClient.getInstance(appContext).post(jsonarray, "http://203.0.113.10:8080/icontrol/services/pay/buy_or_earn_coins");
				if (RemoteApiClient.isOk(responsedto))
				{
					action.success();
				} else
				{
					Logger.w("PayService", action.getName() + "..........no coins granted");
				}
			}
		}).start();
	}

	public interface DonateListener
	{
		void onDonated(int result);
	}

	public interface ReferrerListener
	{
		void onGot(int result);
	}

	public interface AssetsListener
	{
		void onAssetsLoaded(int result, UserAssets userAssets);
	}
}
