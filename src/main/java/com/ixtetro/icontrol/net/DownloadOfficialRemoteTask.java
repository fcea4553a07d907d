/*
 * Asks the official remote library to download one remote for a user and hands the decoded Remote,
 * or a status code alone, to a DownloadListener. run builds a positional JSON payload, attaches
 * the device's current location JSON and sends it through RemoteApiClient's blocking request. It
 * then maps the result type to a listener code. Every path that returns normally calls
 * onDownloaded once, on whichever thread runs the task, and only the success path passes a Remote.
 */
package com.ixtetro.icontrol.net;

import com.alibaba.fastjson.JSONArray;
import com.ixtetro.icontrol.location.LocManager;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.entity.remote.Remote;

class DownloadOfficialRemoteTask implements java.lang.Runnable
{
	private final RemoteApiClient.DownloadListener listener;
	private final String remoteId;
	private final String userId;
	final RemoteApiClient remoteService;
	
	DownloadOfficialRemoteTask(RemoteApiClient remoteApiClient, String remoteId, String userId, RemoteApiClient.DownloadListener downloadlistener)
	{
		remoteService = remoteApiClient;
		this.remoteId = remoteId;
		this.userId = userId;
		listener = downloadlistener;
	}

	public void run()
	{
		RequestDto requestdto;
		JSONArray jsonarray;
		ResponseDto responsedto;
		requestdto = new RequestDto(RemoteApiClient.appContext);
		jsonarray = new JSONArray(3);
		Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....request_dto.imei = ")).append(requestdto.getImei()).toString());
		// remoteId is sent as given, while a null user id is sent as an empty string so index 1
		// always holds a string.
		jsonarray.add(0, remoteId);
		jsonarray.add(1, userId == null ? "" : userId);
		// Index 2 carries the IMEI fetched from the client, in addition to whatever IMEI the
		// RequestDto itself exposes in the log line above.
		jsonarray.add(2, remoteService.getPhoneIMEI());
		requestdto.setLocation_json(LocManager.getLocManager(RemoteApiClient.appContext).getLocationInfoJson());
		requestdto.setData(jsonarray);
		responsedto = remoteService.request(requestdto, "http://203.0.113.20:8080/icontrolofficial/services/remote/download_remote");
		Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....1...response ")).toString());
		
		// The whole response is serialized for this log line, so it also runs when the response is
		// null.
		Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....1...response = ")).append(JsonUtils.toJSONString(responsedto)).toString());
		
		// Transport-level failures (null reply, nonzero response type, no data) all report 10003
		// without a Remote.
		if(responsedto == null || responsedto.getResponseType() != 0 || responsedto.getData() == null)
		{
			Logger.e(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....2")).toString());
			listener.onDownloaded(10003, null);
		}else
		{
			Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....1.5...")).toString());
				Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....response.resultType = ")).append(responsedto.getData().getResultType()).toString());
			// Result type 0 decodes the concern object as a Remote and reports 10000. Type 2
			// reports 20002 and type 3 reports 20001, both without a Remote. Any other type
			// reports 10003.
			if(responsedto.getData().getResultType() == 0)
			{
				Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....3")).toString());
				Remote remote = responsedto.getData().getConcernObj(Remote.class);
				listener.onDownloaded(10000, remote);
			}else
				if(responsedto.getData().getResultType() == 2)
				{
					Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....4")).toString());
					listener.onDownloaded(20002, null);
				}else
					if(responsedto.getData().getResultType() == 3)
					{
						Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....5")).toString());
						listener.onDownloaded(20001, null);
					}else
					{
						Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....6")).toString());
						listener.onDownloaded(10003, null);
					}
		}
			// This is logged after the listener call on every branch, so the listener has already
			// run when it appears.
			Logger.w(RemoteApiClient.TAG, (new StringBuilder("downloadOfficialReomte.......@@.....下载官库遥控器....7")).toString());
	}
}
