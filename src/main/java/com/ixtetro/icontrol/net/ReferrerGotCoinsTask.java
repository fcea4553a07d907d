/*
 * Asks the pay service to record coins earned through a referral between two users and passes a
 * status code to a ReferrerListener. run posts the two user ids, maps the response's result type
 * to a code and calls onGot once on the thread that runs the task.
 */
package com.ixtetro.icontrol.net;

import com.alibaba.fastjson.JSONArray;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;

class ReferrerGotCoinsTask implements Runnable {
	private final String fromUserId;
	private final ApiClient.ReferrerListener listener;
	final ApiClient service;
	private final String toUserId;

	ReferrerGotCoinsTask(ApiClient apiclient, String fromUserId, String toUserId, ApiClient.ReferrerListener referrerlistener) {
		service = apiclient;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		listener = referrerlistener;
	}

	public void run() {
		RequestDto requestdto = new RequestDto(ApiClient.appContext);
		// Only indices 0 and 1 are filled: the sender id first, then the receiver id.
		JSONArray jsonarray = new JSONArray(4);
		jsonarray.add(0, fromUserId);
		jsonarray.add(1, toUserId);
		requestdto.setData(jsonarray);
		Logger.w("PayService", (new StringBuilder("referrer_got_coins....###########.........request_dto=")).append(JsonUtils.toJSONString(requestdto)).toString());
		ResponseDto responsedto = service.request(requestdto, "http://203.0.113.10:8080/icontrol/services/pay/referrer_got_coins");
		if (responsedto != null && responsedto.getResponseType() == 0 && responsedto.getData() != null) {
			// 70 maps to 10000, 72 to -2 and 73 to -3; other types, such as 71, and failed
			// requests give 10003.
			if (responsedto.getData().getResultType() == 70) {
				listener.onGot(10000);
			} else if (responsedto.getData().getResultType() == 72) {
				listener.onGot(-2);
			} else if (responsedto.getData().getResultType() == 73) {
				listener.onGot(-3);
			} else {
				listener.onGot(10003);
			}
		} else {
			listener.onGot(10003);
		}
	}
}
