/*
 * Main programme-guide screen with a sliding side menu, showing a grid of listings for the chosen
 * entry: now playing, appointed programmes, a category, or search results. Each loader posts a
 * Message to handler, which dismisses the shared waiting dialog, stores a List result in
 * forenotices and binds or refreshes the grid adapter. loadPlayingForenotices loads through
 * TvForeManager, while loadAppointedForenotices and searchForenotices use TvForenoticeClient on
 * their own threads. The menu fragment calls back through onMenuChanged and onSearchForenotices,
 * which record selectedMenu for refreshForenotice to reuse. A broadcast receiver, registered in
 * initViews and unregistered in onDestroy, sets needsReload.
 */
package com.ixtetro.icontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.elnotra.dev.DeviceType;
import com.elnotra.entity.CustomDialog;
import com.elnotra.share.ShareImpl;
import com.elnotra.share.ShareService;
import com.elnotra.sliding.BaseSlidingFragmentActivity;
import com.elnotra.tv.TvForeManager;
import com.elnotra.tv.menu.ForenoticeMenu;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.log.JsonUtils;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.TvForenoticeGridAdapter;
import com.elnotra.view.fragment.ForenoticeMenuFragment;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.location.LocManager;
import com.ixtetro.icontrol.net.AppCallback;
import com.ixtetro.icontrol.net.TvForenoticeClient;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class TvForenoticeGridActivity extends BaseSlidingFragmentActivity implements ForenoticeMenuFragment.OnMenuChangedListener, ForenoticeMenuFragment.OnSearchListener
{
	private RelativeLayout leftButtonLayout;
	private RelativeLayout rightButtonLayout;

	GridView gridView;

	TextView titleText;

	String selectedMenuName;
	ForenoticeMenuFragment menuFragment;

	CustomDialog progressDialog;

	/**
	 * Maps channel id to Channel, built from the local database in initViews. Its keys are what
	 * loadChannelsAsync hands on.
	 */
	Map<Integer, Channel> channelMap;

	/**
	 * The menu whose list is on screen. Settings is never stored here, because choosing it opens
	 * another screen instead.
	 */
	ForenoticeMenu selectedMenu;
	private BroadcastReceiver receiver;

	/**
	 * Set by the broadcast receiver and cleared in onRestart.
	 */
	boolean needsReload;
	
	List<TvForenotice> forenotices;
	Handler handler;
	/**
	 * The line a loader leaves for the title, such as ForenoticeSearchTask's search notice.
	 */
	String infoText;
	/**
	 * Static. onCreate sets it to a new handler only when a connected device is POWER_ZAZA,
	 * SMART_ZAZA or SUPER_ZAZA, and to null otherwise.
	 */
	public static  Handler zazaHandler;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tv_forenotice_grid);

		// Location is requested only when no location info exists yet.
		if (LocManager.getLocManager(getApplicationContext()).getLocationInfo() == null)
		{
			LocManager.getLocManager(getApplicationContext()).startLocate();
		}

		initViews();

		// The first load is now-playing with no category filter, matching the Playing selection
		// stored just below.
		loadPlayingForenotices(null, true);

		selectedMenuName = ForenoticeMenu.Playing.toString();
		selectedMenu = ForenoticeMenu.Playing;
		if(DeviceManager.getDeviceManager().isDevConnected() && (DeviceManager.getDeviceManager().getDeviceType() == DeviceType.POWER_ZAZA || DeviceManager.getDeviceManager().getDeviceType() == DeviceType.SMART_ZAZA || DeviceManager.getDeviceManager().getDeviceType() == DeviceType.SUPER_ZAZA) )
		{
			zazaHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// msg.what is a KeyType value: the key of that type is sent, in control mode,
					// through the remote of the room config in use.
					RoomConfig roomConfig = controlApp.getRoomConfig();
					if (roomConfig == null || roomConfig.getRemote_id() == null)
						return;
					Remote remote = DataBaseManager.getDataBaseManager().getRemote(roomConfig.getRemote_id());
					DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
					for (KeyType type : KeyType.values())
					{
						RemoteKey key = remote == null || type.value() != msg.what ? null : findKeyByType(type, remote);
						if (key != null)
							SendHelper.getSendHelper().sendTestKey(remote, key);
					}
				}
				
			};
		}
		else{
			zazaHandler = null;
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Clears the flag and reloads the list of the stored menu.
		if(needsReload)
		{
			Logger.d("TvForenoticeActivity", "onRestart...........需要重新加载预报数据....selectedPp="+selectedMenu);
			
			needsReload = false;
			refreshForenotice();
		}
	}

	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			// Passes the activity result to the share implementation, so shares started from this
			// screen get their outcome.
			ShareService service = new ShareImpl(this);
			if (service == null)
				return;
			service.shareResult(requestCode, resultCode, data);
		}

	final void refreshForenotice()
	{
		Logger.d("TvForenoticeActivity", "refrash_forenotice................刷新预报内容");
		// Reloads the list for the stored menu. Category menus pass their numeric value as a
		// string filter, for example String.valueOf(Movie.value()). A null or Settings menu loads
		// nothing.
		if (selectedMenu != null)
		{
			switch (selectedMenu)
			{
			case Playing:
				Logger.v("TvForenoticeActivity", "refrash_forenotice................刷新预报内容....Playing");
				loadPlayingForenotices(null, true);
				break;
			case Appointment:
				loadAppointedForenotices();
				break;
			case Amuse:
			case News:
			case Sports:
			case Teleplay:
			case Movie:
				loadPlayingForenotices(String.valueOf(selectedMenu.value()), true);
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Undoes the registration made in initViews, then lets the current adapter release its
		// resources.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
		
		if(gridView != null && gridView.getAdapter() != null)
			((TvForenoticeGridAdapter)gridView.getAdapter()).destroy();
	}
	
	private RemoteKey findKeyByType(KeyType type, Remote remote)
	{
		// Linear scan that returns the first key with the given type, or null when none matches.
		for(RemoteKey key : remote.getKeys())
		{
			if(key.getKeyType() == type)
			{
				return key;
			}
		}
		return null;
	}
	
	@Override
	protected void initViews()
	{
		Logger.d("TvForenoticeActivity", "initWidget...............................");

		// Channels load synchronously here. Null entries are skipped, and for a duplicate id the
		// later channel wins.
		List<Channel> channels = DataBaseManager.getDataBaseManager().loadAllChannels();
		channelMap = new HashMap<Integer, Channel>();
		for (Channel c : channels)
		{
			if (c != null)
				channelMap.put(c.getId(), c);
		}
		Logger.d("TvForenoticeActivity", "initWidget...............................channel_map.size = " + (channelMap == null ? "null" : channelMap.size()));

		titleText = (TextView) this.findViewById(R.id.txtview_title);

		leftButtonLayout = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
		leftButtonLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getSlidingMenu().toggle();
			}
		});

		rightButtonLayout = (RelativeLayout) findViewById(R.id.rlayout_right_btn);
		rightButtonLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getSlidingMenu().toggle();
			}
		});
		
		gridView = (GridView) this.findViewById(R.id.gridview_tv_forenotice);
		
		int cellWidth = ScreenMetrics.getScreenAdapter().getLayoutCellWidth();
		
		// Same spacing rule as the per-channel grid: for example, cellWidth 45 gives 30 for
		// horizontal spacing and every margin, and 45 for vertical spacing.
		gridView.setHorizontalSpacing(cellWidth * 2 / 3);
		gridView.setVerticalSpacing(cellWidth);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		layoutParams.leftMargin = cellWidth * 2 / 3;
		layoutParams.rightMargin = cellWidth * 2 / 3;
		layoutParams.topMargin = cellWidth * 2 / 3;
		layoutParams.bottomMargin = cellWidth * 2 / 3;
		gridView.setLayoutParams(layoutParams);

		gridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3)
			{
				TvForenotice forenotice = forenotices.get(index);
				if (forenotice != null)
				{
					Intent intent = new Intent(TvForenoticeGridActivity.this, TvShowActivity.class);
					intent.putExtra("intent_param_tvforenotice_json", JSON.toJSONString(forenotice));					
					startActivity(intent);
					
				}
			}
		});
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (progressDialog != null)
					progressDialog.dismiss();
				switch (msg.what)
				{
				case -1:
					Toast.makeText(TvForenoticeGridActivity.this, getString(R.string.txt_get_weather_failed), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					// Only a List payload is used; anything else leaves the grid as it was, though
					// the dialog was already dismissed. Each result gets an adapter of its own.
					if(msg.obj!=null && msg.obj instanceof List){
						forenotices = (List<TvForenotice>)msg.obj;
						gridView.setAdapter(new TvForenoticeGridAdapter(TvForenoticeGridActivity.this, forenotices, true));
					}
					break;
				case 1:
					// The loaders put their list in forenotices before they send this.
					gridView.setAdapter(new TvForenoticeGridAdapter(TvForenoticeGridActivity.this, forenotices, true));
					if (infoText != null)
						titleText.setText(infoText);
					break;
				case 4:
					menuFragment.setForenoticeNames(msg.getData().getStringArrayList("msg_key_forenotice_names"));
					break;
				
				default:
					break;
				}
			}
		};
		
		loadChannelsAsync();
		
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent != null)
				{
					// Reacts to the room-config and refresh actions, never while Settings is
					// selected; the date-loaded action hands the day's names to the search box.
					if (intent.getAction().equals("intent_action_date_tv_forenotice_loaded"))
					{
						new Thread(new ForenoticeNamesLoader(TvForenoticeGridActivity.this)).start();
					}
					else if ((intent.getAction().equals("com.elnotra.broadcast.room_config_changed") || intent.getAction().equals("intent_action_refrash_forenotices")) && selectedMenu != ForenoticeMenu.Settings)
					{
						String selected_menu = null;
						if (selectedMenu != null)
							selected_menu = selectedMenu.toString();
						if (selected_menu != null)
						{
							if (selectedMenu == ForenoticeMenu.Playing)
							{
								// The expression is true for either value, so a Playing selection
								// always marks a reload as pending.
								needsReload = !needsReload || needsReload;
							}
						}
					}

				}
			}
		};
		IntentFilter filter = new IntentFilter("intent_action_date_tv_forenotice_loaded");
		filter.addAction("com.elnotra.broadcast.room_config_changed");
		filter.addAction("intent_action_refrash_forenotices");
		registerReceiver(receiver, filter);
	}

	final void loadChannelsAsync()
	{
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// The key set is copied into a list before it is handed on.
				if(channelMap!=null){
					List<Integer> keyList = new ArrayList<Integer>(channelMap.keySet());
					asyncLoadChannels(keyList);
				}
				
			}
		}).start();
	}
	
	private void searchForenotices(final String keyword)
	{
		// A null keyword is ignored, and no dialog is shown.
		if (keyword != null)
		{
			if (progressDialog == null)
				progressDialog = createWaitingDialog(getString(R.string.txt_info_geting_forenotice));
			progressDialog.show();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Message message = new Message();
					// A result of 0 carries the search result as obj; -1 means there is no network
					// and sends no request.
					if (NetUtil.checkNet())
					{
						message.what = 0;
						message.obj = TvForenoticeClient.getInstance(getApplicationContext()).searchProgs(keyword);
					} else if (TvForeManager.getForeManager(getApplicationContext()).getMatchedForenotices(keyword) != null)
					{
						// Offline, today's cached listings are searched instead.
						new ForenoticeSearchTask(TvForenoticeGridActivity.this, keyword).run();
						return;
					} else
					{
						message.what = -1;
					}
					handler.sendMessage(message);
				}
			}).start();
		}
	}
	
	private void loadAppointedForenotices()
	{
		Logger.d("TvForenoticeActivity", "getAppointedForenotices............");
		// Created on the main thread and filled in by the worker before it is sent.
		final Message msg = new Message();
		
		if (progressDialog == null)
			progressDialog = createWaitingDialog(getString(R.string.txt_info_geting_forenotice));
		progressDialog.show();
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (NetUtil.checkNet())
				{
					msg.what = 0;
					msg.obj = TvForenoticeClient.getInstance(getApplicationContext()).loadAppointedTvProg();
				} else
				{
					// Offline, the appointments stored here are listed.
					new AppointedForenoticesLoader(TvForenoticeGridActivity.this, msg).run();
					return;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void loadPlayingForenotices(final String selected_pp, final boolean isNetRefresh)
	{
		Logger.d("TvForenoticeActivity", "getTvForenotice............");
		if (progressDialog == null)
		{
			progressDialog = createWaitingDialog(getString(R.string.txt_info_geting_forenotice));
		}

		// Several loads can overlap, so show is called only when the dialog is not already up.
		if (!progressDialog.isShowing())
			progressDialog.show();

		// The callback always sends what = 0 with whatever object arrived; the handler ignores
		// payloads that are not a List.
		TvForeManager.getForeManager(getApplicationContext()).loadPlayingForenotices(selected_pp, new AppCallback(){

			@Override
			public void callback(int rs, Object obj) {
				Message message = new Message();
				message.what = 0;
				message.obj = obj;
				handler.sendMessage(message);
			}});
	}

	private void asyncLoadChannels(final List<Integer> channel_ids)
	{
		Logger.d("TvForenoticeActivity", "asyncLoadChannels............channel_ids=" + JsonUtils.toJSONString(channel_ids));

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Today's listings of every channel go to the day cache.
				TvForeManager.getForeManager(getApplicationContext()).asyncLoadAndSaveTvForenotices(new Date());
			}
		}).start();

	}

	@Override
	protected void initSlidingMenu()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;

		setBehindContentView(R.layout.sliding_menu_layout_for_forenotice_activity);
		// The behind view set just above hosts the ForenoticeMenuFragment that delivers
		// onMenuChanged and onSearchForenotices.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		menuFragment = new ForenoticeMenuFragment();
		ft.replace(R.id.sliding_menu_forenotice, menuFragment);
		ft.commit();

		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		// Sizes scale with screen width: for example, 1080 px gives a shadow of 1080 / 40 = 27 and
		// a behind offset of 1080 / 3 = 360.
		slidingMenu.setShadowWidth(screenWidth / 40);
		slidingMenu.setBehindOffset(screenWidth / 3);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setBehindScrollScale(0.2f);
	}
	
	@Override
	public void onMenuChanged(ForenoticeMenu menu) {
		slidingMenu.toggle();
		// A null menu returns after the first toggle only, leaving the selection unchanged.
		if (menu == null)
		{
			return;
		}
		switch (menu) {
		case Playing:
			loadPlayingForenotices(null, true);
			break;
		case Appointment:
			loadAppointedForenotices();
			break;
		// Settings opens the room configuration screen and is not recorded, so later refreshes
		// still reload the previous list.
		case Settings:
			Intent intent = new Intent(this, RoomConfigMainActivity.class);
			startActivity(intent);
			break;
		// Covers the category menus, passing the menu's numeric value as the filter.
		default:
			loadPlayingForenotices(String.valueOf(menu.value()), true);
			break;
		}

		if (menu != ForenoticeMenu.Settings)
		{
			selectedMenuName = menu.toString();
			selectedMenu = menu;
		}
	}
	
	@Override
	public void onSearchForenotices(String keyword) {
		// A search leaves selectedMenu unchanged, so a later refresh reloads that menu rather than
		// the search.
		slidingMenu.toggle();
		searchForenotices(keyword);
	}
}
