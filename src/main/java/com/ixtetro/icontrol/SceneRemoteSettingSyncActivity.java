/*
 * Compares and syncs two kinds of settings between this device and the cloud: room channel
 * configurations and the mapping of scene remotes to infrared library remotes. settingSource
 * chooses which side is loaded. Local data is read on a worker thread, cloud data comes from two
 * requests started together, and each path reports back through the handler. Upload sends the
 * channel settings when there are any and otherwise goes straight to the scene mappings, while
 * download runs on a worker thread. Each network action first checks connectivity and, when
 * offline, posts message -1 instead of calling the server.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotra.entity.CustomDialog;
import com.elnotra.util.AppSettings;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.SceneRemoteAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.data.entity.SceneRemoteSettingsUpload;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.ChannelSettingsApi;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.tv.entity.ChannelSettingsUpload;
import com.ixtetro.icontrol.tv.entity.RoomConfig;

import java.util.List;

public class SceneRemoteSettingSyncActivity extends IControlBaseActivity
{
	/**
	 * Chooses which side's settings the screen loads: the app's own data or the server's.
	 */
	enum SettingSource
	{
		LOCAL, CLOUD
	}
	
	
	private  Object lock = new Object();

	/**
	 * How many of the two cloud downloads have answered; guarded by lock.
	 */
	private int cloudAnswers;
	
	//视图
	
	ExpandableListView sceneRemoteList;
	
	SceneRemoteAdapter sceneRemoteAdapter;
	
	CustomDialog loadingDialog;
	
	Handler handler;
	
	ImageButton localCloudSwitcher;
	
	ImageButton uploadDownloadButton;
	
	TextView cloudSyncConfigText;
	
	LinearLayout backLayout;
	private ImageView backImage;
	
	/**
	 * 频道配置
	 */
	ListView channelSettingList;
	
	/**
	 * 频道配置ListView的头部视图，包含标签（频道配置）、伸缩标签
	 */
	RelativeLayout channelSettingHeader;
	
	ImageView channelExpandTag;
	
	/**
	 * 场景遥控器与红外数据ID的关联配置
	 */
	private RelativeLayout sceneSettingHeader;
	ImageView sceneExpandTag;

	/**
	 * 下载时，是否包含购买的红外库
	 */
	View downloadBuyedLayout;
	
	CheckBox downloadBuyedCheck;
	
	//数据
	/**
	 * 配置的来源，本地APP还是云端服务器 
	 */
	SettingSource settingSource;
	
	/**
	 * 本地的场景遥控器与（红外库遥控器）的关联配置
	 */
	List<Scene> localScenes;
	/**
	 * 云端的场景遥控器与（红外库遥控器）的关联配置
	 */
	List<Scene> cloudScenes;
	
	List<String> purchasedRemoteIds;
	
	/**
	 * 本地的频道配置
	 */
	List<RoomConfig> localSettings;
	/**
	 * 云端的频道配置
	 */
	List<RoomConfig> cloudSettings;	
	
	boolean showChannelSettings = true;
	boolean showSceneSettings = true;
	
	boolean downloadSucceeded = true;
	boolean uploadSucceeded = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.ixtetro_cloud_sync_layout);
    	// Must be set before initViews, which reads it to decide whether the purchased-library
    	// option is visible.
    	settingSource = SettingSource.LOCAL;
    	initViews();
    	
    	// Runs after initViews, so the handler already exists for any message the load posts.
    	loadSettings();
	}
	
	@Override
	public void onBackPressed()
	{
		// super runs first, so the activity is already finishing when the broadcast goes out. A
		// missing extra defaults to 201; only 101 returns to the MORE tab, and any other value
		// returns to REMOTE.
		super.onBackPressed();
		
		int fromWhere = getIntent().getIntExtra("intent_params_key_where_from", 201);
    	if (fromWhere == 101) {
			sendShowSceneBroadcast(MainActivity.Navigation.MORE);
		}
		else {
			sendShowSceneBroadcast(MainActivity.Navigation.REMOTE);
		}
	}
	
	@Override
	protected void initViews()
	{
  		//返回按钮
  		backLayout = (LinearLayout)findViewById(R.id.linearlayout_back);
  		 backImage = (ImageView)findViewById(R.id.iv_back);
  		 
  		 backImage.setOnTouchListener(new OnTouchListener()
  		 {
  			@Override
  			public boolean onTouch(View v, MotionEvent event)
  			{
  				switch(event.getAction())
  				{
  				case MotionEvent.ACTION_DOWN:
  					backImage.setImageResource(R.drawable.img_back_h);
  					break;
  				case MotionEvent.ACTION_MOVE:
  					break;
  				case MotionEvent.ACTION_UP:
  					backImage.setImageResource(R.drawable.img_back);
  					break;
  				case MotionEvent.ACTION_CANCEL:
  					backImage.setImageResource(R.drawable.img_back);
  					break;
  				}
  				
  				return false;
  			}
  		 });
  		 //返回按钮的事件
  		 backImage.setOnClickListener(new BackClickListener(
 				this
 				 ));
		  
		
		localCloudSwitcher = (ImageButton)findViewById(R.id.imgbtn_local_cloud_switcher);
		ViewGroup.LayoutParams p = localCloudSwitcher.getLayoutParams();//获取设置的布局
		// The switcher is one icon high and three icons wide, using integer arithmetic: an
		// iconSize of 48 gives 144 × 48.
		p.height = ScreenMetrics.iconSize ;
		p.width = ScreenMetrics.iconSize * 30 /10;
		localCloudSwitcher.setLayoutParams(p);
		
		uploadDownloadButton = (ImageButton)findViewById(R.id.imgbtn_upload_download_settings);
		// The cast expects the button's parent to be a RelativeLayout; the button is sized to a
		// square icon.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)uploadDownloadButton.getLayoutParams();
		 rlp.height = ScreenMetrics.iconSize ;
		 rlp.width = ScreenMetrics.iconSize ;
		 uploadDownloadButton.setLayoutParams(rlp);
		 
		cloudSyncConfigText = (TextView)findViewById(R.id.txtview_ixtetro_cloud_sync_config);
		
		sceneRemoteList = (ExpandableListView)findViewById(R.id.explv_scene_remote_settings);
		
		//隐藏默认Tag
		sceneRemoteList.setGroupIndicator(null);
		
		channelSettingList = (ListView)findViewById(R.id.listview_settings_sync_channel_setting);
		channelSettingHeader = (RelativeLayout)findViewById(R.id.rlayout_settings_sync_channel_setting);
		channelExpandTag = (ImageView)findViewById(R.id.imgview_settings_channel_setting_expanded_tag);
		
		channelSettingHeader.setOnClickListener(new ChannelSettingsToggleListener(this));
		
		
		sceneSettingHeader = (RelativeLayout)findViewById(R.id.rlayout_settings_sync_scene_setting);
		sceneExpandTag = (ImageView)findViewById(R.id.imgview_settings_scene_setting_expanded_tag);
		
		sceneSettingHeader.setOnClickListener(new SceneSettingsToggleListener(this));
		
		downloadBuyedLayout = findViewById(R.id.rlayout_select_downlaod_buyed_remotes);
		downloadBuyedCheck = (CheckBox)findViewById(R.id.checkbox_download_buyed_remotes);
		
		// The option to include purchased remotes is shown only for the oversea build while cloud
		// data is being viewed; onCreate sets LOCAL first, so it starts hidden.
		if(AppSettings.isOverseaVersion() && settingSource == SettingSource.CLOUD)
		{
			downloadBuyedLayout.setVisibility(View.VISIBLE);
		}
		else
			downloadBuyedLayout.setVisibility(View.GONE);
		
		initListeners();
		
		//初始化加载消息处理器
		handler = new SyncMessageHandler(this);

	}
	
	private void initListeners()
	{
		

		// Both buttons act through listeners that receive this activity; they are attached before
		// the handler exists, but a click can only arrive after initViews has returned.
		localCloudSwitcher.setOnClickListener(new SourceSwitchClickListener(this));
		
		uploadDownloadButton.setOnClickListener(new SyncButtonClickListener(this));
	}
	
	
	final void loadSettings()
	{
		Logger.d("SceneRemoteSettingSyncActivity", "syncLoadSettings..........mSettingSource = " + this.settingSource);
		
		if(settingSource == SettingSource.LOCAL)//加载本地配置
		{
			loadLocalSettings();
		}
		else
		{
			loadCloudSettings();
		}
	}
	
	
	
	private void loadLocalSettings()
	{
		Logger.d("SceneRemoteSettingSyncActivity", "loadLocalSettings.........异步加载本地配置");
		
		// The local path reuses one dialog and shows it only if it is hidden; the data is read by
		// LoadSceneDataTask on a new thread.
		if(loadingDialog == null)
			loadingDialog = createCancelableWaitingDialog(getString(R.string.sync_scene_remote_settings_loading_settings), false);
		
		if(!loadingDialog.isShowing())
			loadingDialog.show();
		
		new Thread(new LoadSceneDataTask(this)).start();
	}
	
	
	private void loadCloudSettings()
	{
		Logger.d("SceneRemoteSettingSyncActivity", "loadCloudSettings........加载云侧配置");
		
		// The cloud path builds a new dialog each time and replaces the field, so later code sees
		// only the latest dialog.
		loadingDialog = createCancelableWaitingDialog(
				getString(R.string.sync_scene_remote_settings_loading_settings),
				false
		);
		
			loadingDialog.show();
		
		// When offline, it posts -1 and returns with the dialog still showing, leaving the rest to
		// the handler.
		if(!NetUtil.checkNet())
		{
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
			
			return;
		}
		
		RemoteApiClient remoteApi = RemoteApiClient.getInstance(getApplicationContext());
		
		// Both downloads start at once with the user's id and report to separate listeners, so
		// their results can arrive in either order; cloudSettingsAnswered joins them.
		cloudAnswers = 0;
		ChannelSettingsApi.getInstance(getApplicationContext()).sync_channel_settings_download(
				AppSettings.getInstance().getUser().getId(), 
				new CloudChannelSettingsDownloadListener(this));
		// 加载场景遥控器与（红外库遥控器）的关联配置
		remoteApi.downloadSceneRemoteSettings(
				AppSettings.getInstance().getUser().getId(), 
				new CloudSceneSettingsDownloadListener(this));
		
	}

	
	final void downloadCloudSettings()
	{
		Logger.d("SceneRemoteSettingSyncActivity", "downloadCloudSettings........................");
		
		downloadSucceeded = true;
		loadingDialog = createCancelableWaitingDialog(
				getString(R.string.sync_scene_remote_settings_sync_settings), 
				false
		);
		
		loadingDialog.show();
		
		RemoteApiClient remoteApi = RemoteApiClient.getInstance(getApplicationContext());
		// The else branch keeps the offline case from starting the download thread; only
		// SceneSettingsDownloadTask runs when a network is present.
		if(!NetUtil.checkNet())
		{
				
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
		else
		{
			new Thread(new SceneSettingsDownloadTask(this, remoteApi)).start();
		}
	}
	
	
	final void uploadLocalSettings()
	{
		Logger.d("SceneRemoteSettingSyncActivity", "uploadLocalSettings........................");
		
		// With no local scenes loaded, nothing is uploaded and no dialog appears.
		if(localScenes == null)
			return;
		uploadSucceeded = true;
		
		loadingDialog = createCancelableWaitingDialog(
			getString(R.string.sync_scene_remote_settings_uploading),
			false
		);
		
		loadingDialog.show();
		
		RemoteApiClient.getInstance(getApplicationContext());
		
		if(!NetUtil.checkNet())
		{
				
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
		else
		{
			// Channel settings are uploaded only when there is at least one RoomConfig, through
			// UploadLocalSettingsListener; with none, the scene mappings are uploaded directly.
			if(localSettings != null && localSettings.size() > 0)
			{
				Logger.d("SceneRemoteSettingSyncActivity", "uploadLocalSettings........................1");
				
				ChannelSettingsUpload upload = new ChannelSettingsUpload();
				upload.setSettings(localSettings);
				upload.setUser_id(AppSettings.getInstance().getUser().getId());
				upload.setApp_version(this.controlApp.getAppVersion());
				
				ChannelSettingsApi.getInstance(getApplicationContext()).sync_channel_settings_upload(
						upload, 
						new UploadLocalSettingsListener(this));
			}
			else
				uploadSceneMappings();
		}
		
		
	}



	final void uploadSceneMappings()
	{
		// Sends the local scene list together with the app version and the user id; the listener
		// receives the same client.
		final RemoteApiClient remoteApi = RemoteApiClient.getInstance(getApplicationContext());
		SceneRemoteSettingsUpload upload = new SceneRemoteSettingsUpload();
		upload.setApp_version(this.controlApp.getAppVersion());
		upload.setUser_id(AppSettings.getInstance().getUser().getId());
		upload.setSettings(localScenes);
		
		Logger.d("SceneRemoteSettingSyncActivity", "uploadLocalSettings........................上传场景遥控器映射");
		
		remoteApi.uploadSceneRemoteSettings(
				upload, 
				new SceneRemoteUploadListener(this, remoteApi)
		);
	}


	/**
	 * Called by each cloud download's listener; the second answer posts message 0.
	 */
	final void cloudSettingsAnswered()
	{
		synchronized(lock)
		{
			if(++cloudAnswers == 2)
				notifySyncDone();
		}
	}

	final void notifySyncDone()
	{
		// Completion is reported as message 0 through the handler rather than by touching views
		// here.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	
	
	
}
