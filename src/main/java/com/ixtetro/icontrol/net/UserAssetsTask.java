/*
 * Fetches a user's assets from the pay service and hands them to an AssetsListener. run sends the
 * user id alone as the request data. It calls onAssetsLoaded once, with 10000 and the decoded
 * UserAssets when the result type is 50, or with 10003 and null otherwise.
 */
package com.ixtetro.icontrol.net;

import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.pay.UserAssets;

class UserAssetsTask implements java.lang.Runnable
{
	private final String userId;
	private final ApiClient.AssetsListener listener;
	final ApiClient service;

	UserAssetsTask(ApiClient apiclient, String userId, ApiClient.AssetsListener assetslistener)
	{
		service = apiclient;
		this.userId = userId;
		listener = assetslistener;
	}

	public void run()
	{
		UserAssets userassets;
		RequestDto requestdto;
		ResponseDto responsedto;
		userassets = null;
		requestdto = new RequestDto(ApiClient.appContext);
		requestdto.setData(userId);
		Logger.w("PayService", (new StringBuilder("getUserAssets....###########.........request_dto=")).append(JsonUtils.toJSONString(requestdto)).toString());
		responsedto = service.request(requestdto, "http://203.0.113.10:8080/icontrol/services/pay/get_user_assets");
		if(responsedto == null || responsedto.getResponseType() != 0 || responsedto.getData() == null) {
			listener.onAssetsLoaded(10003, null);
		} else {

			// Result type 50 is the only success. Without a concern object it still reports 10000,
			// but with a null UserAssets.
			if(responsedto.getData().getResultType() == 50)
			{
				UserAssets userassets1 = userassets;
				if(responsedto.getData().getConcernObj() != null)
					userassets1 = responsedto.getData().getConcernObj(UserAssets.class);
				listener.onAssetsLoaded(10000, userassets1);
			}else{
				// Any other result type is reported the same way as a transport failure.
				listener.onAssetsLoaded(10003, null);
			}
		}


	}
}
