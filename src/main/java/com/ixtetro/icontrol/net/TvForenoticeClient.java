/*
 * The app's client of the TV programme guide on the server: a channel's programmes of one day, a
 * search of programmes by keyword and the programmes the user has appointed; what plays now, a whole
 * day, alike programmes and the remotes recommended for a city's provider. Requests go through RemoteApiClient's one request path; a
 * failed call gives null.
 */
package com.ixtetro.icontrol.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.tv.entity.CityProviderRemote;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.ixtetro.icontrol.tv.entity.WatchRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TvForenoticeClient
{
	private static final String TV = "http://203.0.113.10:8080/icontrol/services/tv/";

	private static TvForenoticeClient instance;

	private final RemoteApiClient client;

	private TvForenoticeClient(Context context)
	{
		client = RemoteApiClient.getInstance(context);
	}

	public static synchronized TvForenoticeClient getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new TvForenoticeClient(context);
		}
		return instance;
	}

	private List<TvForenotice> load(Object data, String url)
	{
		ResponseDto responsedto = client.post(data, url);
		if (!RemoteApiClient.isOk(responsedto))
			return null;
		return responsedto.getData().getConcernObj(new TypeReference<List<TvForenotice>>(){});
	}

	public List<TvForenotice> searchProgs(String keyword)
	{
		JSONObject data = new JSONObject();
		data.put("keyword", keyword);
		return load(data, TV + "search_progs");
	}

	public List<TvForenotice> loadAppointedTvProg()
	{
		JSONObject data = new JSONObject();
		data.put("ids", DataBaseManager.getDataBaseManager().getAppointmentIds());
		return load(data, TV + "load_appointed_progs");
	}

	public void loadTvForenotices(Date date, int channelId, final AppCallback callback)
	{
		final JSONObject data = new JSONObject();
		data.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
		data.put("channel_id", channelId);
		new Thread(new Runnable()
		{
			public void run()
			{
				List<TvForenotice> forenotices = load(data, TV + "load_tvforenotices");
				callback.callback(forenotices != null ? 10000 : 10003, forenotices);
			}
		}).start();
	}

	/**
	 * Sends the watch records; true when the server took them.
	 */
	public boolean uploadWatchRecs(List<WatchRecord> recs)
	{
		return RemoteApiClient.isOk(client.post(recs, TV + "upload_watch_recs"));
	}

	/**
	 * What plays at time, of category pp (all when null) on the given channels (all when null).
	 */
	public List<TvForenotice> loadPlayingProgs(String pp, Date time, List<Integer> channelIds)
	{
		JSONObject data = new JSONObject();
		data.put("pp", pp);
		data.put("time", time.getTime());
		data.put("channel_ids", channelIds);
		return load(data, TV + "load_playing_forenotices");
	}

	/**
	 * All channels' programmes of one day.
	 */
	public List<TvForenotice> loadDayForenotices(Date date)
	{
		JSONObject data = new JSONObject();
		data.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
		return load(data, TV + "load_day_forenotices");
	}

	/**
	 * Other showings of the programme, then others of its category.
	 */
	public List<TvForenotice> loadLikeForenotices(TvForenotice forenotice)
	{
		JSONObject data = new JSONObject();
		data.put("id", forenotice.getId());
		data.put("pn", forenotice.getPn());
		data.put("pp", forenotice.getPp());
		return load(data, TV + "load_like_forenotices");
	}

	/**
	 * The remotes recommended for a city's provider.
	 */
	public List<CityProviderRemote> loadCityProviderRemotes(int cityId, int providerId)
	{
		JSONObject data = new JSONObject();
		data.put("city_id", cityId);
		data.put("provider_id", providerId);
		ResponseDto responsedto = client.post(data, TV + "load_city_provider_remotes");
		if (!RemoteApiClient.isOk(responsedto))
			return null;
		return responsedto.getData().getConcernObj(new TypeReference<List<CityProviderRemote>>(){});
	}
}
