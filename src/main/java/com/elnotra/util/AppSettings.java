/*
 * The app's settings in SharedPreferences: the signed-in user and auto login, the remotes the user
 * has tried, the remote each home-screen widget shows, and the vendor notice with the day it was
 * last asked for.
 */
package com.elnotra.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixtetro.icontrol.entity.IxtetroNotice;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.net.ResponseDto;
import com.ixtetro.icontrol.entity.remote.Remote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppSettings
{
	private static final String PREFS_SETTINGS = "app_settings";
	private static final String PREFS_TRIAL_RECS = "remote_trial_recs";
	private static final String PREFS_WIDGET_REMOTES = "widget_remotes";
	private static final String KEY_USER = "user";
	private static final String KEY_AUTO_LOGIN = "auto_login";

	private static AppSettings instance;

	private final Context context;

	private AppSettings(Context context)
	{
		this.context = context;
	}

	public static synchronized AppSettings getInstance()
	{
		if (instance == null)
		{
			instance = new AppSettings(IControlApplication.getAppContext());
		}
		return instance;
	}

	private SharedPreferences prefs(String name)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The user who signed in last, or null when nobody has.
	 */
	public User getUser()
	{
		String json = prefs(PREFS_SETTINGS).getString(KEY_USER, null);
		return json == null ? null : JSON.parseObject(json, User.class);
	}

	public void setUser(User user)
	{
		prefs(PREFS_SETTINGS).edit().putString(KEY_USER, user == null ? null : JSON.toJSONString(user)).commit();
	}

	public boolean isAutoLogin()
	{
		return prefs(PREFS_SETTINGS).getBoolean(KEY_AUTO_LOGIN, false);
	}

	public void setAutoLogin(boolean autoLogin)
	{
		prefs(PREFS_SETTINGS).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
	}

	/**
	 * Records when the remote was first tried; a later trial keeps the first time.
	 */
	public void addRemoteTrialRec(String remoteId)
	{
		SharedPreferences recs = prefs(PREFS_TRIAL_RECS);
		if (remoteId != null && !recs.contains(remoteId))
		{
			recs.edit().putLong(remoteId, System.currentTimeMillis()).commit();
		}
	}

	/**
	 * Widget id -> id of the remote the widget shows.
	 */
	public Map<String, ?> getWidgetRemoteIds()
	{
		return prefs(PREFS_WIDGET_REMOTES).getAll();
	}

	public void setWidgetRemoteId(int widgetId, String remoteId)
	{
		prefs(PREFS_WIDGET_REMOTES).edit().putString(String.valueOf(widgetId), remoteId).commit();
	}

	/**
	 * Points every widget showing the remote oldId at newId, after the remote got new ids.
	 */
	public void refreshWidgetRemoteId(String oldId, String newId)
	{
		SharedPreferences widgets = prefs(PREFS_WIDGET_REMOTES);
		SharedPreferences.Editor editor = widgets.edit();
		for (Map.Entry<String, ?> entry : widgets.getAll().entrySet())
		{
			if (entry.getValue() != null && entry.getValue().equals(oldId))
			{
				editor.putString(entry.getKey(), newId);
			}
		}
		editor.commit();
	}

	private static final String KEY_IXTETRO_NOTICE = "ixtetro_notice";
	private static final String KEY_IXTETRO_NOTICE_DAY = "ixtetro_notice_day";

	/**
	 * The overseas build when the app is started with the system property icontrol.oversea true,
	 * else the home build.
	 */
	public static boolean isOverseaVersion()
	{
		return Boolean.getBoolean("icontrol.oversea");
	}

	private static String today()
	{
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * The vendor notice is asked for once a day.
	 */
	public boolean isNeedLoadIxtetroNotice()
	{
		return !today().equals(prefs(PREFS_SETTINGS).getString(KEY_IXTETRO_NOTICE_DAY, null));
	}

	public void setNeedLoadIxtetroNotice()
	{
		prefs(PREFS_SETTINGS).edit().putString(KEY_IXTETRO_NOTICE_DAY, today()).commit();
	}

	public IxtetroNotice loadIxtetroNotice()
	{
		String json = prefs(PREFS_SETTINGS).getString(KEY_IXTETRO_NOTICE, null);
		return json == null ? null : JSON.parseObject(json, IxtetroNotice.class);
	}

	public void saveIxtetroNotice(IxtetroNotice notice)
	{
		prefs(PREFS_SETTINGS).edit().putString(KEY_IXTETRO_NOTICE, JSON.toJSONString(notice)).commit();
		context.sendBroadcast(new Intent("com.elnotra.broadcast.ixtetro_notice_changed"));
	}

	// match: members the match screens call

	/**
	 * The launch type setAppLaunchType stored: 1 while a remote is matched for the TCL
	 * accessory's room, else 0.
	 */
	public int getAppLaunchType()
	{
		return prefs(PREFS_SETTINGS).getInt(KEY_LAUNCH_TYPE, 0);
	}

	private static final String KEY_BUYED_REMOTE_IDS = "buyed_remote_ids";

	/**
	 * Ids of the remotes the signed-in user bought, as last loaded (null before the first load).
	 * Each call also loads them again from the server, stores them and hands them to listener.
	 */
	public List<String> getBuyedRemoteIDs(final BuyedRemoteIdsListener listener)
	{
		final User user = getUser();
		if (user != null)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					ResponseDto responsedto = RemoteApiClient.getInstance(context).post(user.getId(), "http://203.0.113.10:8080/icontrol/services/pay/get_buyed_remote_ids");
					if (RemoteApiClient.isOk(responsedto))
					{
						List<String> ids = responsedto.getData().getConcernObj(new TypeReference<List<String>>(){});
						prefs(PREFS_SETTINGS).edit().putString(KEY_BUYED_REMOTE_IDS, JSON.toJSONString(ids)).commit();
						listener.onBuyedRemoteIDsLoaded(ids);
					}
				}
			}).start();
		}
		String json = prefs(PREFS_SETTINGS).getString(KEY_BUYED_REMOTE_IDS, null);
		return json == null ? null : JSON.parseArray(json, String.class);
	}

	public interface BuyedRemoteIdsListener
	{
		void onBuyedRemoteIDsLoaded(List<String> ids);
	}

	// Members of the remote page (RemoteActivity).

	private static final String KEY_OPEN_TIMES = "remote_page_open_times";
	private static final int GO_MARKETS_AT_OPEN = 5;
	private static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;

	/**
	 * The overseas build with ads: the overseas build.
	 */
	public static boolean isOverseaAdsVersion()
	{
		return isOverseaVersion();
	}

	/**
	 * Whether a user is signed in (signing out turns auto login off).
	 */
	public boolean isLogon()
	{
		return isAutoLogin() && getUser() != null;
	}

	/**
	 * Counts the openings of the remote page; the go-to-market prompt is due at the fifth one only.
	 */
	public boolean isNeedShowGoMarkets()
	{
		int times = prefs(PREFS_SETTINGS).getInt(KEY_OPEN_TIMES, 0) + 1;
		prefs(PREFS_SETTINGS).edit().putInt(KEY_OPEN_TIMES, times).commit();
		return times == GO_MARKETS_AT_OPEN;
	}

	/**
	 * A remote has to be bought once its trial (from its first try, see addRemoteTrialRec) is over.
	 */
	public boolean isNeedPay(Remote remote)
	{
		long firstTried = prefs(PREFS_TRIAL_RECS).getLong(remote.getId(), 0);
		return firstTried != 0 && System.currentTimeMillis() - firstTried > TRIAL_MILLIS;
	}

	// ---------------------------------------------------------------- the start and the account

	private static final String KEY_POPUP_ADS = "popup_ads";
	private static final String KEY_APP_USED_DAY = "app_used_day";
	private static final String KEY_FIRST_RUN = "first_run";
	private static final String KEY_LAUNCH_TYPE = "lounch_type";

	public void setPopupAds(boolean popupAds)
	{
		prefs(PREFS_SETTINGS).edit().putBoolean(KEY_POPUP_ADS, popupAds).commit();
	}

	/**
	 * True once a day: the first call of a day notes the day, so the use is reported once a day.
	 */
	public boolean isNeedUploadAppUsed()
	{
		if (today().equals(prefs(PREFS_SETTINGS).getString(KEY_APP_USED_DAY, null)))
		{
			return false;
		}
		prefs(PREFS_SETTINGS).edit().putString(KEY_APP_USED_DAY, today()).commit();
		return true;
	}

	/**
	 * True at the first start only: the first call notes that the app has run.
	 */
	public boolean isFirstRun()
	{
		boolean firstRun = prefs(PREFS_SETTINGS).getBoolean(KEY_FIRST_RUN, true);
		if (firstRun)
		{
			prefs(PREFS_SETTINGS).edit().putBoolean(KEY_FIRST_RUN, false).commit();
		}
		return firstRun;
	}

	/**
	 * 1 while a launch with a room number (from the TCL accessory) is being matched, else 0.
	 */
	public void setAppLaunchType(int launchType)
	{
		prefs(PREFS_SETTINGS).edit().putInt(KEY_LAUNCH_TYPE, launchType).commit();
	}

	/**
	 * The user's coins changed on the server: the account page reloads them.
	 */
	public void setUserAssetsOverdue()
	{
		context.sendBroadcast(new Intent("action_user_assets_overdue"));
	}
}
