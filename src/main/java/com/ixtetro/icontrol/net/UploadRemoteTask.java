/*
 * Uploads a remote to the server after deciding whether it may be public, and reports the outcome
 * and any returned Brand to an UploadListener. run first sets the remote's visibility using a
 * VisibilityChecker bound to the RemoteApiClient. It then posts the remote with location JSON
 * attached and calls onUploaded once on the thread that runs it.
 */
package com.ixtetro.icontrol.net;

import com.ixtetro.icontrol.location.LocManager;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.ObjectUtil;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Remote;

class UploadRemoteTask implements java.lang.Runnable
{
	private final Remote remote;
	private final RemoteApiClient.UploadListener listener;
	final RemoteApiClient remoteService;
	
	UploadRemoteTask(RemoteApiClient remoteApiClient, Remote remote, RemoteApiClient.UploadListener uploadlistener)
	{
		remoteService = remoteApiClient;
		this.remote = remote;
		listener = uploadlistener;
	}

	public void run()
	{
		RemoteApiClient.VisibilityChecker visibilitychecker;
		// VisibilityChecker is an inner class, so it is created through the client instance.
		visibilitychecker = remoteService.new VisibilityChecker();
		// Public only when the checks pass and the remote was not modified by someone other than its author
		if(visibilitychecker.isVisible(remote) && visibilitychecker.canBePublic(remote) && (remote.getMender_id() == null || remote.getMender_id().equals("") || ObjectUtil.equals(remote.getMender_id(), remote.getAuthor_id())))
		{
			Logger.i(RemoteApiClient.TAG, "uploadReomte..........上传后可见性  ---> 公开");
			// Visibility is written onto the same Remote object the constructor stored, so the
			// caller's remote holds 1 or 0 after run.
			remote.setVisibility(1);
		}else
		{
			Logger.w(RemoteApiClient.TAG, "uploadReomte..........上传后可见性  ---> 私有");
			remote.setVisibility(0);
		}
		Logger.e(RemoteApiClient.TAG, (new StringBuilder("uploadReomte-----visibility = ")).append(remote.getVisibility()).toString());
		RequestDto requestdto = new RequestDto(RemoteApiClient.appContext);
		requestdto.setData(remote);
		requestdto.setLocation_json(LocManager.getLocManager(RemoteApiClient.appContext).getLocationInfoJson());
		ResponseDto responsedto = remoteService.request(requestdto, "http://203.0.113.10:8080/icontrol/services/remote/upload_remote");
		// Success needs a non-null reply with response type 0, data present and result type 0;
		// anything else reports 10003 with no Brand.
		if(responsedto == null || responsedto.getResponseType() != 0 || responsedto.getData() == null || responsedto.getData().getResultType() != 0)
		{
			listener.onUploaded(10003, null);
		}else
		{
			// The concern object is decoded as a Brand and passed along with 10000.
			Brand brand = responsedto.getData().getConcernObj(Brand.class);
			listener.onUploaded(10000, brand);
		}
	}
}
