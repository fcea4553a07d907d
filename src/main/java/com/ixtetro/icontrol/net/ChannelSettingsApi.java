/*
 * The app's client of the TV-channel settings on the server: a user's room channel settings go up
 * and come back down, and the channel numbers of a city's provider are loaded. Each call runs on a worker thread and answers through its listener; requests
 * go through RemoteApiClient's one request path.
 */
package com.ixtetro.icontrol.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.JSONObject;
import com.ixtetro.icontrol.tv.entity.ChannelNum;
import com.ixtetro.icontrol.tv.entity.ChannelSettingsUpload;
import com.ixtetro.icontrol.tv.entity.Provider;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

import java.util.List;

public class ChannelSettingsApi
{
	/**
	 * Created by the first getInstance call and then kept for the process, so the context passed
	 * to later calls is ignored.
	 */
	private static ChannelSettingsApi instance;

	private final RemoteApiClient client;

	private ChannelSettingsApi(Context context)
	{
		client = RemoteApiClient.getInstance(context);
	}

	/**
	 * Synchronized so that threads calling at the same moment still share one instance.
	 */
	public static synchronized ChannelSettingsApi getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ChannelSettingsApi(context);
		}
		return instance;
	}

	/**
	 * Turns every failure into null. No answer, a responseType other than 0, missing data or a
	 * resultType other than 0 all give null, so callers need only test for null.
	 */
	private ResponseDto post(Object data, String url)
	{
		ResponseDto responsedto = client.post(data, url);
		return RemoteApiClient.isOk(responsedto) ? responsedto : null;
	}

	public void sync_channel_settings_download(final String userId, final DownloadListener listener)
	{
		// In both branches the listener is called on this worker thread, not on the thread that
		// called this method.
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = post(userId, "http://203.0.113.10:8080/icontrol/services/sync/download_channel_settings");
				if (responsedto != null)
				{
					// The concerned object is written back to JSON and parsed as a list of
					// RoomConfig. A success with no concerned object still reports 10000, with a
					// null list.
					listener.onDownloaded(10000, responsedto.getData().getConcernObj(new TypeReference<List<RoomConfig>>(){}));
				} else
				{
					listener.onDownloaded(10003, null);
				}
			}
		}).start();
	}

	public void sync_channel_settings_upload(final ChannelSettingsUpload upload, final UploadCallback callback)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Only a code is reported: 10000 when post() returns a response and 10003 when it
				// returns null.
				callback.onUploaded(post(upload, "http://203.0.113.10:8080/icontrol/services/sync/upload_channel_settings") != null ? 10000 : 10003);
			}
		}).start();
	}

	public void load_provider_channel_num_settings(int cityId, Provider provider, final ChannelNumsLoadListener listener)
	{
		// The data is built on the calling thread before the worker starts, so cityId and provider
		// are read at call time.
		final JSONObject data = new JSONObject();
		data.put("city_id", cityId);
		// A null provider is sent as provider_id 0.
		data.put("provider_id", provider == null ? 0 : provider.getId());
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = post(data, "http://203.0.113.10:8080/icontrol/services/tv/load_provider_channel_nums");
				if (responsedto != null)
				{
					listener.onChannelNumsLoaded(10000, responsedto.getData().getConcernObj(new TypeReference<List<ChannelNum>>(){}));
				} else
				{
					listener.onChannelNumsLoaded(10003, null);
				}
			}
		}).start();
	}

	public interface ChannelNumsLoadListener
	{
		void onChannelNumsLoaded(int errcode, List<ChannelNum> channelNums);
	}

	public interface DownloadListener
	{
		void onDownloaded(int errcode, List<RoomConfig> settings);
	}

	public interface UploadCallback
	{
		void onUploaded(int errcode);
	}
}
