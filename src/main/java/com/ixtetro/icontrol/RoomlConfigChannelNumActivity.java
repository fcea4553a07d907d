/*
 * Shows and edits the channel numbers of one room configuration, which is passed in as JSON
 * through the launching intent. onCreate builds the views, and the last step of that reads the
 * config and shows a loading dialog that cannot be cancelled. It then either requests the channel
 * numbers from the server or merges the stored ones with the local channel table. Once the
 * config's remote is known, message 0 on the handler closes the dialog and builds the list adapter
 * from roomConfig, remote and channelMap. A side letter bar of '#' and A–Z follows the list
 * through highlightLetter, which records the shown letter in currentLetter.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.ChannelNumAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.ChannelSettingsApi;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.ChannelNum;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomlConfigChannelNumActivity extends IControlBaseActivity
{
	private TextView titleView;

	private EditText focusHoldEdit;
	private LinearLayout letterContainer;
	/**
	 * Letter bar entries in display order; '#' comes first, so 27 views are built, one per entry.
	 */
	private static final char[] LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 
		 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	ListView channelListView;
	
	RoomConfig roomConfig;
	
	List<TextView>  letterViews;
	
	Button okButton;
	
	
	/**
	 * Set true only when loadChannelNums finds the remote in the local database.
	 */
	boolean remoteLoaded;
	
	
	Remote remote;
	
	Handler handler;
	
	RelativeLayout leftButtonLayout;
	private ImageView leftImage;
	private RelativeLayout rightButtonLayout;
	
	CustomDialog loadingDialog;
	
    String currentLetter;//当前显示的首字母
    
    /**
     * Maps channel id to channel from the local table; it stays null until mergeChannelNums runs
     * and is handed to the adapter as it is.
     */
    private Map<Integer, Channel> channelMap;
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.layout_room_config_channel_num);
    	
    	// initViews ends with loadChannelNums, so the loading dialog and the data requests
    	// start here, before markRoomConfigChanged runs.
    	initViews();
    	
    	markRoomConfigChanged();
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

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
	}
	
	@Override
	protected void initViews()
	{
		Logger.d("RoomlConfigChannelNumActivity", "initWidget...............................");
		
		titleView = (TextView)findViewById(R.id.txtview_title);
  		  
  		 //返回按钮
  		 leftButtonLayout = (RelativeLayout)findViewById(R.id.rlayout_left_btn);
  		 leftImage = (ImageView)findViewById(R.id.imgbtn_left);
  		 

  		 // Swaps the back image to its pressed drawable on down and back again on up or cancel;
  		 // returning false leaves the event unconsumed, so the click listener below still fires.
  		 leftImage.setOnTouchListener(new OnTouchListener()
  		 {
  			@Override
  			public boolean onTouch(View v, MotionEvent event)
  			{
  				switch(event.getAction())
  				{
  				case MotionEvent.ACTION_DOWN:
  					leftImage.setImageResource(R.drawable.img_back_h);
  					break;
  				case MotionEvent.ACTION_MOVE:
  					break;
  				case MotionEvent.ACTION_UP:
  					leftImage.setImageResource(R.drawable.img_back);
  					break;
  				case MotionEvent.ACTION_CANCEL:
  					leftImage.setImageResource(R.drawable.img_back);
  					break;
  				}
  				
  				return false;
  			}
  		 });
  		 //返回按钮的事件
  		 leftImage.setOnClickListener(new OnClickListener()
  		 {
  			@Override
  			public void onClick(View v)
  			{
  				 RoomlConfigChannelNumActivity.this.onBackPressed();
  			}
  		}); 
  		 rightButtonLayout = (RelativeLayout)findViewById(R.id.rlayout_right_btn);
  		 rightButtonLayout.setOnClickListener(new OnClickListener()
  		 {
 			
 			@Override
 			public void onClick(View v)
 			{
 				saveChannelNums();
 			}
 		}); 
  		 
  		  focusHoldEdit = (EditText)findViewById(R.id.edittext_hold_focus);
  		  
  		  okButton = (Button)findViewById(R.id.btn_channel_cfg_ok);
  		  okButton.setOnClickListener(new OnClickListener()
		  {
  			@Override
  			public void onClick(View v) 
  			{
  				saveChannelNums();
  			}
		});
  		 
  		 initLetterBar();  
  		 // Built with the no-argument constructor, so it handles messages on the thread that runs
  		 // initViews. What 0 means the data is ready: it closes the dialog and builds the list.
  		 // What 1 only closes the dialog.
  		 handler = new Handler()
		{
  			@Override
  			public void handleMessage(Message msg)
  			{
  				switch(msg.what)
  				{
  				case 0:
  					if(loadingDialog != null && loadingDialog.isShowing())
  						loadingDialog.dismiss();
  					initChannelList();
  					break;
  				case 1:
  					if(loadingDialog != null && loadingDialog.isShowing())
  						loadingDialog.dismiss();
  					break;
  				}
  				
  			}
		};   
  		
		// Must come after the handler is created, because the local-remote path in
		// loadChannelNums sends message 0 at once.
		loadChannelNums();
	}
	
	/**
	 * Builds the list adapter and does nothing while roomConfig is null; the list and the
	 * focus-holding edit are passed wrapped in SoftReference, so the adapter does not hold them
	 * strongly.
	 */
	final void initChannelList()
	{
		 
		 if(roomConfig == null)
		 	return;
		 
		   channelListView = (ListView)findViewById(R.id.listview_room_config_channel_nums);
		   ChannelNumAdapter channelNumAdapter = new ChannelNumAdapter(
					getApplicationContext(), 
					new SoftReference<ListView>(channelListView), 
					new SoftReference<EditText>(focusHoldEdit), 
					roomConfig, 
					remote,
					channelMap,
					handler);
			
			channelListView.setAdapter(channelNumAdapter); 
			channelListView.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					highlightLetter();
				}
			});
	}

	/**
	 * Stores the config with its edited channel numbers (also as the config in use, when it is that
	 * one), tells the screens of the change and closes.
	 */
	final void saveChannelNums()
	{
		if (roomConfig == null)
			return;
		DataBaseManager.getDataBaseManager().saveRoomConfig(roomConfig);
		if (controlApp.getRoomConfig() != null && controlApp.getRoomConfig().getId() == roomConfig.getId())
			controlApp.setRoomConfig(roomConfig);
		sendBroadcast(new Intent("com.elnotra.broadcast.room_config_changed"));
		finish();
	}
	
	
	private void loadChannelNums()
	{
		// The config arrives as a JSON string extra; the title is set only if it parses to a
		// non-null object.
		String jstr = getIntent().getStringExtra("intent_params_roomconfig_json");
    	roomConfig = JSON.parseObject(jstr, RoomConfig.class);
    	 if(roomConfig != null)
    		 this.titleView.setText(roomConfig.getConfig_name());
    	 
    	 // The dialog is created once and reused; back and outside touches cannot dismiss it, so
    	 // only a handler message closes it.
    	 if(loadingDialog == null)
    	 {
    		 loadingDialog = createWaitingDialog(getString(R.string.txt_load_channel_channel_num_config));
    		 loadingDialog.setCancelable(false);
    		 loadingDialog.setCanceledOnTouchOutside(false);
    	 }
    	 
    	 
    	 loadingDialog.show();
    	 
    	 if(roomConfig != null)
		 {
			// Null channelNums means the config has no numbers yet, so they are fetched for its
			// city and provider, and the listener receives this activity to carry on from there.
			if(roomConfig.getChannelNums() == null)
			{
				ChannelSettingsApi.getInstance(getApplicationContext()).load_provider_channel_num_settings(
						 roomConfig.getCity_id(), 
						 roomConfig.getProvider(),
						 new RoomConfigChannelNumLoadListener(this));
			}
			else
			{
				// The merge must run before the adapter is built, because it fills channelMap and
				// replaces roomConfig's channel-number list.
				mergeChannelNums();
				
				remote = DataBaseManager.getDataBaseManager().getRemote(roomConfig.getRemote_id());
				// If the remote is found locally, message 0 is sent straight away; otherwise the
				// remote is downloaded by id and its listener takes over.
				if(remote != null)
				{
					remoteLoaded = true;
					
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
				else
				{
					RemoteApiClient.getInstance(getApplicationContext()).downloadRemote(roomConfig.getRemote_id(), 
							null, new RoomConfigRemoteDownloadListener(this));
				}
			}
		 }
		 else
		 {
			 Logger.e("RoomlConfigChannelNumActivity", "load_channel_num_setting...............mRoomConfig = null.");
			 // Nothing is loaded without a config, so message 1 closes the dialog at once.
			 handler.sendEmptyMessage(1);
		 }
	}
	
	/**
	 * 加载Tiqiaa的默认数据库中的频道与当前界面的频道通知配置信息合并的数据
	 */
	final void mergeChannelNums()
	{
		// The result holds exactly one entry per non-null local channel. Stored settings for
		// channels that no longer exist are dropped, channels with no setting get a fresh
		// ChannelNum, and the list is then sorted by channel name and written back to roomConfig.
		List<ChannelNum> settings = roomConfig.getChannelNums();
		if(settings == null)
			settings = new ArrayList<ChannelNum>();

		List<ChannelNum> sortedSettings = new ArrayList<ChannelNum>();
		
		List<Channel> defChannels = DataBaseManager.getDataBaseManager().loadAllChannels();
		
		channelMap = new HashMap<Integer, Channel>();
		for(Channel c : defChannels)
		{
			if(c != null)
				channelMap.put(c.getId(), c);
		}

		
		Map<Integer, ChannelNum> notices = new HashMap<Integer, ChannelNum>();
		int sz = settings.size(); 
		// Walks backward so that removing index i does not shift entries not yet visited. A later
		// put replaces an earlier one, so for a repeated channel id the lowest index wins.
		// Example: with settings [id 5, id 9, id 5] and no channel 9, index 2 is put, index 1 is
		// removed, and index 0 then replaces index 2 in notices.
		for(int i = sz - 1; i >= 0; i--)
		{
			ChannelNum un = settings.get(i);
			if(!channelMap.containsKey( un.getChannel_id()))
			{
				// The removal edits the list held by roomConfig in place.
				settings.remove(i);
			}
			else//避免同一个频道的通知信息有多份，取第一份
			{
				// Every kept stored setting is marked enabled; entries created below keep their
				// constructor default.
				un.setEnable(true);
				notices.put(un.getChannel_id(), un);
			}
		}

		for(Channel channel : defChannels)
		{
			if (channel != null) {
				if (notices.get(channel.getId()) == null )
				{
					ChannelNum un = new ChannelNum(channel.getId());
					sortedSettings.add(un);
				}
				else
					sortedSettings.add(notices.get(channel.getId() ));
			}
			
		}
		
		// Up to here the order follows defChannels; sortByChannelName then reorders it.
		sortedSettings = ChannelNum.sortByChannelName(defChannels, sortedSettings);
		roomConfig.setChannelNums(sortedSettings);
	}
	
	
	private void initLetterBar()
	{
		letterContainer = (LinearLayout)findViewById(R.id.linearlayout_first_char_select);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		letterViews = new ArrayList<TextView>();
		
		// Bar item height: 110dp is taken off the longer screen side and the rest is split by 26
		// with integer division. For example, 1280 px with 110dp = 165 px gives (1280 - 165) / 26
		// = 42 px.
		int h = ScreenMetrics.dip2px(getApplicationContext(), 110.0F);
		if (ScreenMetrics.screenHeight > ScreenMetrics.screenWidth) {
			h = (ScreenMetrics.screenHeight - h) / 26;
		}
		else {
			h = (ScreenMetrics.screenWidth - h) / 26;
		}
		
		params.height =  h;
		
		
		for(char c : LETTERS)
		{
			TextView t = new TextView(getApplicationContext());
			// One params object is shared by every letter view, so all of them get the same
			// height.
			t.setLayoutParams(params);
			
			t.setText(String.valueOf(c));
			t.setTextAppearance(RoomlConfigChannelNumActivity.this, R.style.letterNavStyle);
			t.setGravity(Gravity.CENTER);
			
			//添加点击事件  
            t.setOnClickListener(new RoomConfigLetterClickListener(this, t)); 
			letterContainer.addView(t);
			letterViews.add(t);
		}
	}
	
	final void highlightLetter()
	{
		// Returns before the adapter exists, that is, until message 0 has built the list.
		if (letterViews == null || channelListView.getAdapter() == null )
			return;
		
		ChannelNumAdapter channelNumAdapter = (ChannelNumAdapter)channelListView.getAdapter();
		
        String currentL= channelNumAdapter.getLetter(channelListView.getFirstVisiblePosition(), channelListView.getLastVisiblePosition());
        
        // Styles are rewritten only when the adapter reports a non-empty letter that differs from
        // currentLetter, so repeated calls over the same visible range do no work.
        if (null != currentL && !currentL.equals("") && ((currentLetter == null) || !currentLetter.equals(currentL))) 
        {  
        	Logger.i("RoomlConfigChannelNumActivity" , "showLetter.....................刷新首字母显示");
            currentLetter = currentL;  
            int idx = letterViews.size();
            for(int i = 0; i < idx; i++)
            {
            	TextView tv = letterViews.get(i);
            	// Compares against the upper-cased letter, so a lower-case letter from the adapter
            	// still matches its bar entry. At most one entry gets the selected style, and none
            	// does if the letter is not in LETTERS.
            	if(tv.getText().toString().trim().equals( currentLetter.toUpperCase()))
                	tv.setTextAppearance(RoomlConfigChannelNumActivity.this, R.style.letterNavStyle_selected); 
                else
                	tv.setTextAppearance(RoomlConfigChannelNumActivity.this, R.style.letterNavStyle);
            }
        }
        
	}
}
