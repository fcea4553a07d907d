/*
 * Shows a grid of TV programme listings for one channel and lets the user step between today and
 * the next two days. initViews reads the channel and an optional pp string from the intent.
 * loadForenotice then runs loadTvForenotice on a background thread, which fills the shared
 * forenotices list from the TvForeManager cache or from TvForenoticeClient and posts a Message to
 * handler. On the main thread, the handler dismisses the waiting dialog and either binds a fresh
 * TvForenoticeGridAdapter or shows a failure toast. initViews must run before loadForenotice,
 * because it sets channel, tvShowPp and handler.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnotra.entity.CustomDialog;
import com.elnotra.tv.TvForeManager;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.TvForenoticeGridAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.net.AppCallback;
import com.ixtetro.icontrol.net.TvForenoticeClient;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TvForenoticeForChannelGridActivity extends IControlBaseActivity
{
	private ImageView backImage;
	private TextView titleText;
	/**
	 * Parsed from the intent JSON. It stays null when the extra is missing, and then
	 * loadForenotice never starts a load.
	 */
	private Channel channel;
	LinearLayout backLayout;
	GridView gridView;

	RelativeLayout bottomLeftLayout;
	ImageButton bottomLeftButton;
	RelativeLayout bottomRightLayout;
	ImageButton bottomRightButton;
	TextView dateView;
	/**
	 * The day picked in the date picker (DatePickerDialogHolder), shown in dateView as dateFormat
	 * writes it.
	 */
	Date selectedDate;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Index into dates of the day on screen, starting at 0 (today). The arrow click handlers keep
	 * it within 0..dates.size() - 1.
	 */
	int dayIndex;

	List<Date> dates;
	CustomDialog progressDialog;

	/**
	 * Passed only to the cache lookup; the network request is keyed by date and channel id alone.
	 */
	String tvShowPp;
	
	/**
	 * Written by the loader thread or the client callback, then read on the main thread by the
	 * handler and the item click listener.
	 */
	List<TvForenotice> forenotices;
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tv_forenotice_for_channel_grid);

		// Built before initViews, because initBottomViews compares dayIndex with dates.size() - 1.
		dates = new ArrayList<Date>();
		Date today = new Date();
		dates.add(today);
		// One day is 24 * 3600 * 1000 = 86,400,000 ms and two days are 172,800,000 ms. Both fit in
		// an int before they are added to the long time.
		dates.add(new Date(today.getTime() + 24 * 3600 * 1000));
		dates.add(new Date(today.getTime() + 2 * 24 * 3600 * 1000));

		initViews();

		loadForenotice();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	final void loadForenotice()
	{
		// Nothing is loaded when no channel was passed or dayIndex is out of range. The waiting
		// dialog is created once and reused for later days.
		if (channel != null && dayIndex >= 0 && dayIndex < dates.size())
		{
			if (progressDialog == null)
				progressDialog = createWaitingDialog(getString(R.string.txt_info_geting_forenotice));
			progressDialog.show();
			dateView.setText(dateFormat.format(dates.get(dayIndex)));
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					// dayIndex is read when the thread runs, not when it is started, so a quick
					// second arrow tap decides which date this thread loads.
					loadTvForenotice(dates.get(dayIndex), tvShowPp);
				}
			}).start();
		}
	}
	
	@Override
	protected void initViews()
	{
		Logger.d("TvForenoticeForChannelActivity", "initWidget...............................");

		Intent intent = getIntent();
		String channel_json = intent.getStringExtra("com.ixtetro.icontrol.forenotice_for_channel_json");
		tvShowPp = intent.getStringExtra("com.ixtetro.icontrol.forenotice_for_tvshow_pp");
		Logger.d("TvForenoticeForChannelActivity", "initWidget........................pp = " + tvShowPp + ".......channel_json=" + channel_json);
		// Without the extra, channel stays null, the title falls back to the unknown-channel text
		// and no load ever starts.
		if (channel_json != null)
		{
			channel = JSON.parseObject(channel_json, Channel.class);
		}
		
		titleText = (TextView) findViewById(R.id.tv_title);
		if (channel != null && channel.getName() != null)
		{
			titleText.setText(channel.getName());
		} else
		{
			titleText.setText(R.string.txt_unknown_channel);
		}

		backLayout = (LinearLayout) findViewById(R.id.linearlayout_back);
		backImage = (ImageView) findViewById(R.id.iv_back);
		backImage.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Swaps the pressed and normal images. Returning false lets the click listener
				// still receive the tap.
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					backImage.setImageResource(R.drawable.btn_back_tv_show_pressed);
					break;
				case MotionEvent.ACTION_UP:
					backImage.setImageResource(R.drawable.btn_back_tv_show_normal);
					break;
				default:
					break;
				}
				return false;
			}
		});
		backImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		gridView = (GridView) findViewById(R.id.gridview_tv_forenotice_for_channel);
		
		// five columns unless the screen is held in portrait
		int orientation = getRequestedOrientation();
		// getRequestedOrientation reports the orientation requested for the activity, not how the
		// device is currently held, so an unspecified request also gets five columns.
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		{
			gridView.setNumColumns(5);	
		}
		else
		{
			gridView.setNumColumns(3);	
		}
		
		// Spacing and margins derive from one cell width, using integer division. For example,
		// cellWidth 31 gives 31 * 2 / 3 = 20 for horizontal spacing and each margin, and 31 for
		// vertical spacing.
		int cellWidth = ScreenMetrics.getScreenAdapter().getLayoutCellWidth();
		
		gridView.setHorizontalSpacing(cellWidth * 2 / 3);
		gridView.setVerticalSpacing(cellWidth);
		// The cast requires the grid's parent in the layout to be a RelativeLayout.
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
				// The grid position indexes forenotices directly, because the adapter was built
				// over that same list.
				TvForenotice forenotice = forenotices.get(index);
				if (forenotice != null)
				{
					Intent intent = new Intent(TvForenoticeForChannelGridActivity.this, TvShowActivity.class);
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
				// The dialog is dismissed for every message, whether the load succeeded or failed.
				if (progressDialog != null)
					progressDialog.dismiss();
				switch (msg.what)
				{
				case -1:
					Toast.makeText(TvForenoticeForChannelGridActivity.this, getString(R.string.txt_get_weather_failed), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// Each successful load, including each day change, replaces the adapter
					// instead of updating the old one.
					gridView.setAdapter(new TvForenoticeGridAdapter(TvForenoticeForChannelGridActivity.this, forenotices, true));
					break;
				default:
					break;
				}
			}
		};
		
		initBottomViews();
	}

	private void initBottomViews()
	{
		bottomLeftLayout = (RelativeLayout) this.findViewById(R.id.rlayout_bottom_left_btn);
		bottomLeftButton = (ImageButton) findViewById(R.id.imgbtn_bottom_left);

		bottomRightLayout = (RelativeLayout) this.findViewById(R.id.rlayout_bottom_right_btn);
		bottomRightButton = (ImageButton) findViewById(R.id.imgbtn_bottom_right);

		dateView = (TextView) this.findViewById(R.id.txtview_bottom_date);
		dateView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new DatePickerDialogHolder(TvForenoticeForChannelGridActivity.this).show();
			}
		});

		// dayIndex is 0 at startup, so only the left arrow starts disabled.
		if (dayIndex == 0)
		{
			bottomLeftButton.setEnabled(false);
		} else if (dayIndex == dates.size() - 1)
		{
			bottomRightButton.setEnabled(false);
		}

		bottomLeftButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					bottomLeftButton.setImageResource(R.drawable.btn_arrow_left_back_green_pressed);
					break;
				case MotionEvent.ACTION_UP:
					bottomLeftButton.setImageResource(R.drawable.btn_arrow_left_back_green);
				default:
					break;
				}
				return false;
			}
		});

		bottomLeftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The reload starts before the button states change. Reaching day 0 disables the
				// left arrow, and the right arrow is always re-enabled.
				if (dayIndex > 0)
				{
					dayIndex--;
					loadForenotice();
					if (dayIndex == 0)
					{
						bottomLeftButton.setEnabled(false);
					}
					bottomRightButton.setEnabled(true);
				}
			}
		});

		bottomRightButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					bottomRightButton.setImageResource(R.drawable.btn_arrow_right_forward_green_pressed);
					break;
				case MotionEvent.ACTION_UP:
					bottomRightButton.setImageResource(R.drawable.btn_arrow_right_forward_green);
				default:
					break;
				}
				return false;
			}
		});

		bottomRightButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// For example, stepping from 1 to 2 (dates.size() - 1) disables the right arrow
				// and re-enables the left one.
				if (dayIndex < dates.size() - 1)
				{
					dayIndex++;
					loadForenotice();
					if (dayIndex == dates.size() - 1)
					{
						bottomRightButton.setEnabled(false);
					}
					bottomLeftButton.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Loads the listed day that date falls on, when it is another than the one on screen, and sets
	 * the arrows for it.
	 */
	final void showDay(Date date)
	{
		for (int i = 0; date != null && i < dates.size(); i++)
		{
			if (i != dayIndex && dateFormat.format(dates.get(i)).equals(dateFormat.format(date)))
			{
				dayIndex = i;
				loadForenotice();
				bottomLeftButton.setEnabled(dayIndex > 0);
				bottomRightButton.setEnabled(dayIndex < dates.size() - 1);
			}
		}
	}

	private void loadTvForenotice(Date date, String pp)
	{
		Logger.d("TvForenoticeForChannelActivity", "getTvForenotice............");

		// A new Message is made per call. It is sent either directly below on a cache hit or later
		// from the client callback.
		final Message message = new Message();
		final TvForeManager tvForeManager = TvForeManager.getForeManager(getApplicationContext());
		// The lookup is keyed by date, channel id and pp. Any non-null list, even an empty one,
		// counts as a hit and skips the network.
		final List<TvForenotice> cached_forenotices = tvForeManager.getCachedTvForenotice(date, channel.getId(), pp);
		if (cached_forenotices != null)
		{
			// 这里代表有缓存记录，直接返回
			forenotices = cached_forenotices;
			message.what = 1;
			// Skips posting once the activity is destroyed, so the handler never touches views
			// that are gone.
			if(!isDestroyed())
			    handler.sendMessage(message);
			Logger.i("TvForenoticeForChannelActivity", "getTvForenotice.........####################.............从缓存中获取到了数据.....");
		} else
		{
			TvForenoticeClient loader = TvForenoticeClient.getInstance(getApplicationContext());
			// Without a network connection the failure is reported at once and no request is made.
			if (!NetUtil.checkNet())
			{
				message.what = -1;
				handler.sendMessage(message);
			} else
			{
				Logger.d("TvForenoticeForChannelActivity", "getTvForenotice............发起请求...........");
				loader.loadTvForenotices(date, channel.getId(), new AppCallback()
				{
					
					@Override
					public void callback(int rs, Object obj)
					{
						// A load for a day no longer on screen is dropped; the day picked since has a
						// load of its own.
						if (date != dates.get(dayIndex))
							return;
						// Any List result counts as success; null or any other object becomes a
						// failure. The rs code is not consulted.
						if (obj != null && obj instanceof List)
						{
							forenotices = (List<TvForenotice>)obj;
							message.what = 1;
						} else
						{
							message.what = -1;
						}
						if(!isDestroyed())
						    handler.sendMessage(message);
					}
				});

				// 加载并缓存该日期的节目单
				TvForeManager.getForeManager(getApplicationContext()).asyncLoadAndSaveTvForenotices(date);
			}
		}
	}
}
