/*
 * Sends a coin transfer from one user to another to the pay service and reports the outcome
 * through a DonateListener. The constructor only stores its arguments. run does the blocking
 * request through the ApiClient and turns the response's result type into a code. On every path
 * that returns normally it calls onDonated once, on whichever thread runs the task.
 */
package com.ixtetro.icontrol.net;

import com.alibaba.fastjson.JSONArray;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;

class DonateTask implements java.lang.Runnable
{
	private final int coins;
	private final String fromUserId;
	private final ApiClient.DonateListener listener;
	private final int shareType;
	final ApiClient service;
	private final String toUserId;

	DonateTask(ApiClient apiclient, String fromUserId, String toUserId, int coins, int shareType, ApiClient.DonateListener donatelistener)
	{
		service = apiclient;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.coins = coins;
		this.shareType = shareType;
		listener = donatelistener;
	}

	public void run()
	{
		RequestDto requestdto;
		JSONArray jsonarray;
		ResponseDto responsedto;
		requestdto = new RequestDto(ApiClient.appContext);
		// The payload is positional: index 0 is the sender id, 1 the receiver id, 2 the coin count
		// and 3 the share type.
		jsonarray = new JSONArray(4);
		jsonarray.add(0, fromUserId);
		jsonarray.add(1, toUserId);
		jsonarray.add(2, Integer.valueOf(coins));
		jsonarray.add(3, Integer.valueOf(shareType));
		requestdto.setData(jsonarray);
		Logger.w("PayService", (new StringBuilder("donate....###########.........request_dto=")).append(JsonUtils.toJSONString(requestdto)).toString());
		responsedto = service.request(requestdto, "http://203.0.113.10:8080/icontrol/services/pay/share_coins");
		// A null reply, a nonzero response type or missing data all fall to the else branch and
		// report 10003.
		if(responsedto != null && responsedto.getResponseType() == 0 && responsedto.getData() != null)
		{
			// Result types map one to one: 60 to 10000, 63 to -3, 62 to -2 and 64 to -4; any other
			// value, such as 61, gives 10003.
			if(responsedto.getData().getResultType() == 60)
			{
				listener.onDonated(10000);
			}else{
				if(responsedto.getData().getResultType() == 63)
				{
					listener.onDonated(-3);
				}else
					if(responsedto.getData().getResultType() == 62)
					{
						listener.onDonated(-2);
					}else
						if(responsedto.getData().getResultType() == 64)
						{
							listener.onDonated(-4);
						}else{
							listener.onDonated(10003);
						}
			}
		}else
		{
			listener.onDonated(10003);
		}
	}
}
