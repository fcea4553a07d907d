/*
 * The TV programme guide's manager: one per app, it loads what plays now, keeps a cache of whole
 * days of listings and hands the guide's local records to the server.
 */
package com.elnotra.tv;

import android.content.Context;
import android.content.Intent;

import com.elnotra.database.DataBaseManager;
import com.elnotra.util.IControlApplication;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.AppCallback;
import com.ixtetro.icontrol.net.TvForenoticeClient;
import com.ixtetro.icontrol.tv.entity.ChannelNum;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.ixtetro.icontrol.tv.entity.WatchRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TvForeManager
{
	private static TvForeManager foreManager;

	private final Context context;

	private TvForeManager(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized TvForeManager getForeManager(Context context)
	{
		if (foreManager == null)
		{
			foreManager = new TvForeManager(context);
		}
		return foreManager;
	}

	/**
	 * On a worker thread, sends the cached watch records to the server and drops them once it has
	 * taken them; without a network, or when the upload fails, they stay cached for the next call.
	 */
	public void uploadWatchRecs()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				List<WatchRecord> recs = DataBaseManager.getDataBaseManager().getCachedWatchRecs();
				if (recs.isEmpty() || !NetUtil.checkNet())
					return;
				if (TvForenoticeClient.getInstance(context).uploadWatchRecs(recs))
				{
					DataBaseManager.getDataBaseManager().deleteWatchRecs();
				}
			}
		}).start();
	}

	/**
	 * Whole days of listings by date ("yyyy-MM-dd"), as asyncLoadAndSaveTvForenotices loaded them.
	 */
	private final Map<String, List<TvForenotice>> dayForenotices = new HashMap<String, List<TvForenotice>>();

	private static String day(Date date)
	{
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * On a worker thread, loads what plays now, of category pp (every category when null), on the
	 * enabled channels of the room config in use (every channel when it has none), and hands the list
	 * (null when the load failed) to callback.
	 */
	public void loadPlayingForenotices(final String pp, final AppCallback callback)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				List<Integer> channelIds = null;
				RoomConfig roomConfig = IControlApplication.getApplication().getRoomConfig();
				if (roomConfig != null && roomConfig.getChannelNums() != null)
				{
					channelIds = new ArrayList<Integer>();
					for (ChannelNum channelNum : roomConfig.getChannelNums())
					{
						if (channelNum.isEnable())
							channelIds.add(channelNum.getChannel_id());
					}
				}
				List<TvForenotice> forenotices = TvForenoticeClient.getInstance(context).loadPlayingProgs(pp, new Date(), channelIds);
				callback.callback(forenotices != null ? 10000 : 10003, forenotices);
			}
		}).start();
	}

	/**
	 * The cached listings of one channel on date, of category pp when it is not null; null when that
	 * day is not cached.
	 */
	public synchronized List<TvForenotice> getCachedTvForenotice(Date date, int channelId, String pp)
	{
		List<TvForenotice> forenotices = dayForenotices.get(day(date));
		if (forenotices == null)
			return null;
		List<TvForenotice> found = new ArrayList<TvForenotice>();
		for (TvForenotice forenotice : forenotices)
		{
			if (forenotice.getChannel_id() == channelId && (pp == null || pp.equals(forenotice.getPp())))
				found.add(forenotice);
		}
		return found;
	}

	/**
	 * On a worker thread, loads and caches every channel's listings of date, then tells the guide
	 * with the broadcast "intent_action_date_tv_forenotice_loaded".
	 */
	public void asyncLoadAndSaveTvForenotices(final Date date)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				List<TvForenotice> forenotices = TvForenoticeClient.getInstance(context).loadDayForenotices(date);
				if (forenotices == null)
					return;
				synchronized (TvForeManager.this)
				{
					dayForenotices.put(day(date), forenotices);
				}
				context.sendBroadcast(new Intent("intent_action_date_tv_forenotice_loaded"));
			}
		}).start();
	}

	/**
	 * The names of today's cached programmes, each once; null when today is not cached.
	 */
	public synchronized ArrayList<String> getForenoticeNames()
	{
		List<TvForenotice> forenotices = dayForenotices.get(day(new Date()));
		if (forenotices == null)
			return null;
		ArrayList<String> names = new ArrayList<String>();
		for (TvForenotice forenotice : forenotices)
		{
			if (forenotice.getPn() != null && !names.contains(forenotice.getPn()))
				names.add(forenotice.getPn());
		}
		return names;
	}

	/**
	 * Today's cached programmes whose name holds keyword; null when today is not cached.
	 */
	public synchronized List<TvForenotice> getMatchedForenotices(String keyword)
	{
		List<TvForenotice> forenotices = dayForenotices.get(day(new Date()));
		if (forenotices == null)
			return null;
		List<TvForenotice> found = new ArrayList<TvForenotice>();
		for (TvForenotice forenotice : forenotices)
		{
			if (forenotice.getPn() != null && forenotice.getPn().contains(keyword))
				found.add(forenotice);
		}
		return found;
	}
}
