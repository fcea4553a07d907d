/*
 * The app's client of the remote-library server: downloads, uploads, matches and searches remotes
 * (searches look in the local library first), syncs a user's scene settings and keeps the records
 * of downloaded remotes. Each call runs on a worker thread and answers through its listener;
 * downloadRemote and uploadRemote also have blocking forms for callers already on a worker
 * thread. Every call goes through request(), which posts a RequestDto as JSON to the URL mapped by
 * NetConfig and keeps the answer in lastResponse.
 */
package com.ixtetro.icontrol.net;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.ixtetro.icontrol.data.entity.SceneRemoteSettingsUpload;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.RemoteDownloadRecord;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.MachineMinKeysHelper;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.model.remote.MatchParams;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class RemoteApiClient
{
	public static final String TAG = "RemoteApiClient";

	/**
	 * The application context, which the tasks pass to RequestDto and LocManager.
	 */
	static Context appContext;

	private static RemoteApiClient instance;

	/**
	 * The last answer request() received, or null when that request failed.
	 */
	ResponseDto lastResponse;

	private HttpURLConnection connection;

	private static final String ICONTROL = "http://203.0.113.10:8080/icontrol/services/";
	private static final String OFFICIAL = "http://203.0.113.20:8080/icontrolofficial/services/";

	public static synchronized RemoteApiClient getInstance(Context context)
	{
		if (instance == null)
		{
			appContext = context.getApplicationContext();
			instance = new RemoteApiClient();
		}
		return instance;
	}

	public ResponseDto request(RequestDto requestDto, String url)
	{
		ResponseDto responseDto = null;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(NetConfig.mapUrl(url)).openConnection();
			connection = conn;
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(JSON.toJSONString(requestDto).getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				body.write(buffer, 0, len);
			}
			in.close();
			responseDto = JSON.parseObject(body.toString("UTF-8"), ResponseDto.class);
		}
		catch (Exception e)
		{
			Logger.e(TAG, "request......" + url + "......failed: " + e);
		}
		lastResponse = responseDto;
		return responseDto;
	}

	/**
	 * Drops the connection of the last request; the next call opens a new one.
	 */
	public void close()
	{
		if (connection != null)
		{
			connection.disconnect();
		}
	}

	public String getPhoneIMEI()
	{
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public boolean isNetworkConnected()
	{
		return NetUtil.checkNet();
	}

	/**
	 * Posts data in a RequestDto to url through request().
	 */
	public ResponseDto post(Object data, String url)
	{
		RequestDto requestdto = new RequestDto(appContext);
		requestdto.setData(data);
		return request(requestdto, url);
	}

	/**
	 * True when the server answered and its result is 0 (done).
	 */
	public static boolean isOk(ResponseDto responsedto)
	{
		return responsedto != null && responsedto.getResponseType() == 0 && responsedto.getData() != null && responsedto.getData().getResultType() == 0;
	}

	public void downloadRemote(String remoteId, String userId, DownloadListener listener)
	{
		new Thread(new DownloadOfficialRemoteTask(this, remoteId, userId, listener)).start();
	}

	/**
	 * Blocking form: the downloaded remote, or null when the server did not give it.
	 */
	public Remote downloadRemote(String remoteId, String userId)
	{
		final Remote[] result = new Remote[1];
		new DownloadOfficialRemoteTask(this, remoteId, userId, new DownloadListener()
		{
			public void onDownloaded(int resultCode, Remote remote)
			{
				result[0] = remote;
			}
		}).run();
		return result[0];
	}

	public void uploadRemote(Remote remote, UploadListener listener)
	{
		new Thread(new UploadRemoteTask(this, remote, listener)).start();
	}

	/**
	 * Blocking form: true when the server took the remote.
	 */
	public boolean uploadRemote(Remote remote)
	{
		final int[] result = new int[1];
		new UploadRemoteTask(this, remote, new UploadListener()
		{
			public void onUploaded(int resultCode, Brand brand)
			{
				result[0] = resultCode;
			}
		}).run();
		return result[0] == 10000;
	}

	public void searchRemotes(RemoteSearchCondition condition, SearchRemotesListener listener)
	{
		new Thread(new SearchRemotesTask(this, condition, listener)).start();
	}

	public void matchRemotes(final MatchParams params, final MatchedRemotesListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = post(params, OFFICIAL + "remote/match_remote");
				if (isOk(responsedto))
				{
					listener.onMatchedRemotesLoaded(10000, responsedto.getData().getConcernObj(new TypeReference<List<Remote>>(){}), responsedto.getData().getExtraBoolean("page_over"));
				} else
				{
					listener.onMatchedRemotesLoaded(10003, null, false);
				}
			}
		}).start();
	}

	public void exactMatchRemotes(final KeyMatchCondition condition, final ExactMatchedRemotesCallback callback)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = post(condition, OFFICIAL + "remote/exact_match_remote");
				if (isOk(responsedto))
				{
					callback.onExactMatchedRemotesLoaded(10000, responsedto.getData().getConcernObj(new TypeReference<List<Remote>>(){}), false);
				} else
				{
					callback.onExactMatchedRemotesLoaded(10003, null, false);
				}
			}
		}).start();
	}

	public void downloadSceneRemoteSettings(final String userId, final SceneSettingsDownloadListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = post(userId, ICONTROL + "sync/download_scene_remote_settings");
				if (isOk(responsedto))
				{
					listener.onSceneSettingsDownloaded(10000, responsedto.getData().getConcernObj(new TypeReference<List<Scene>>(){}));
				} else
				{
					listener.onSceneSettingsDownloaded(10003, null);
				}
			}
		}).start();
	}

	public void uploadSceneRemoteSettings(final SceneRemoteSettingsUpload upload, final UploadCallback callback)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				callback.onUploaded(isOk(post(upload, ICONTROL + "sync/upload_scene_remote_settings")) ? 10000 : 10003);
			}
		}).start();
	}

	public void upload_user_serialnumber_tjcn(String remoteId, String serialnumber)
	{
		final JSONArray jsonarray = new JSONArray(2);
		jsonarray.add(0, remoteId);
		jsonarray.add(1, serialnumber);
		new Thread(new Runnable()
		{
			public void run()
			{
				post(jsonarray, ICONTROL + "remote/upload_user_serialnumber_tjcn");
			}
		}).start();
	}

	public void app_used()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				post(getPhoneIMEI(), ICONTROL + "app/app_used");
			}
		}).start();
	}

	/**
	 * Called on a worker thread (RemoteUploadTask): posts the records and answers at once.
	 */
	public void upload_local_cloud_remotes_used_rec(List<RemoteDownloadRecord> records, UploadCallback callback)
	{
		callback.onUploaded(isOk(post(records, ICONTROL + "remote/upload_remote_download_rec")) ? 10000 : 10003);
	}

	public void download_cloud_remotes_used_rec(final DownloadCallback callback)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = post(getPhoneIMEI(), ICONTROL + "remote/download_remote_download_rec");
				if (isOk(responsedto))
				{
					callback.onDownloaded(10000, responsedto.getData().getConcernObj(new TypeReference<List<RemoteDownloadRecord>>(){}));
				} else
				{
					callback.onDownloaded(10003, null);
				}
			}
		}).start();
	}

	/**
	 * Decides whether an uploaded remote may be shown to other users.
	 */
	public class VisibilityChecker
	{
		/**
		 * Only a remote whose machine names a brand can be found in the library.
		 */
		public boolean isVisible(Remote remote)
		{
			return remote.getMachine() != null && remote.getMachine().getBrand() != null && remote.getMachine().getBrand().getBrand_number() != null;
		}

		/**
		 * A remote is fit for everyone when each key type of its machine type's minimum key set has
		 * a key with infrareds; machine types without a minimum set are always fit.
		 */
		public boolean canBePublic(Remote remote)
		{
			if (remote.getMachine().getMachineType() == null || remote.getKeys() == null)
				return false;
			List<Integer> minKeys = MachineMinKeysHelper.getMachineMinKeys(remote.getMachine().getMachineType());
			if (minKeys == null)
				return true;
			for (Integer keyType : minKeys)
			{
				boolean found = false;
				for (RemoteKey key : remote.getKeys())
				{
					if (key.getKeyType() != null && key.getKeyType().value() == keyType && key.getInfrareds() != null && key.getInfrareds().size() > 0)
					{
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
			return true;
		}
	}

	public interface DownloadListener
	{
		void onDownloaded(int resultCode, Remote remote);
	}

	public interface UploadListener
	{
		void onUploaded(int resultCode, Brand brand);
	}

	public interface SearchRemotesListener
	{
		void onSearchRemotesLoaded(int resultCode, List remotes, boolean pageOver);
	}

	public interface MatchedRemotesListener
	{
		void onMatchedRemotesLoaded(int resultCode, List<Remote> remotes, boolean webDataOver);
	}

	public interface ExactMatchedRemotesCallback
	{
		void onExactMatchedRemotesLoaded(int retcode, List<Remote> remotes, boolean refreshSenseIds);
	}

	public interface SceneSettingsDownloadListener
	{
		void onSceneSettingsDownloaded(int errcode, List<Scene> scenes);
	}

	public interface UploadCallback
	{
		void onUploaded(int state);
	}

	public interface DownloadCallback
	{
		void onDownloaded(int status, List<RemoteDownloadRecord> recs);
	}

	/**
	 * The DIY remotes the user uploaded, whole, as the server keeps them (DownRemoteActivity).
	 */
	public void download_diy_remotes(final String userId, final SearchRemotesListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				ResponseDto responsedto = post(userId, ICONTROL + "remote/download_diy_remotes");
				if (isOk(responsedto))
				{
					listener.onSearchRemotesLoaded(10000, responsedto.getData().getConcernObj(new TypeReference<List<Remote>>(){}), true);
				} else
				{
					listener.onSearchRemotesLoaded(10003, null, true);
				}
			}
		}).start();
	}
}
