/*
 * Runs the remote-control screen. A sliding side menu picks a scene and a remote, and
 * onRemoteChanged either builds a RemoteLayout for that remote inside remoteContainer or shows an
 * add-remote button. Header buttons, the options pop-up, broadcasts, adapters and the layout
 * itself all post message codes to one main-looper Handler. That Handler triggers sharing, the key
 * dialogs, relayout editing, uploads and the market prompts. remoteLayout and currentScene are the
 * shared state most methods read. Relayout is a two-step mode: startRelayout hides the header
 * buttons and adds an OK/Cancel panel, and finishRelayout or cancelRelayout then restores the
 * screen.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.AlertDialog;
import com.elnotra.entity.CustomDialog;
import com.elnotra.entity.VendorType;
import com.elnotra.pay.RemotePayProvider;
import com.elnotra.share.ShareImpl;
import com.elnotra.share.ShareService;
import com.elnotra.sliding.BaseSlidingFragmentActivity;
import com.elnotra.util.AppExecutorManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.ImageCacheUtil;
import com.elnotra.util.RemoteUploadHelper;
import com.elnotra.util.RemoteUtils;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.ControllerMenuAdapter;
import com.elnotra.view.CustomKeyAdapter;
import com.elnotra.view.FavoriteChannelAdapter;
import com.elnotra.view.NumberKeyAdapter;
import com.elnotra.view.fragment.RemoteMenuFragment;
import com.elnotra.view.remotelayout.AirRemoteLayout;
import com.elnotra.view.remotelayout.RemoteLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteModel;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.ApiClient;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.SoftReference;

/**
 * Implements OnRemoteChangedListener so the menu fragment can hand over the chosen scene and
 * remote through onRemoteChanged.
 */
public class RemoteActivity extends BaseSlidingFragmentActivity implements RemoteMenuFragment.OnRemoteChangedListener{

	private RelativeLayout remoteContainer;
	/**
	 * Layout shown in remoteContainer, or null when no remote is displayed. displayRemote sets it;
	 * onRemoteChanged, the login broadcast and result code 2013 clear it. Entry points outside the
	 * layout check it for null before use.
	 */
	RemoteLayout remoteLayout;
	private TextView titleView;
	/**
	 * Created in initViews on the main looper and passed to layouts, dialogs and adapters, which
	 * post their codes back to it; it stays null until initViews has run.
	 */
	Handler handler;
	/**
	 * Rebuilt on every showPopWindow call; kept as a field so the handler's relayout case can
	 * dismiss it.
	 */
	PopupWindow optionsPopWindow;
	private ImageButton helpButton;
	/**
	 * Scene last delivered by onRemoteChanged; displayRemote reads its id, so it has to be set
	 * before a remote is displayed.
	 */
	Scene currentScene;

	private View headerView;
	/**
	 * Built lazily the first time it is needed, then reused, so its style matches the remote shown
	 * at that first use.
	 */
	private AlertDialog noDeviceDialog;
	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private RelativeLayout shareButton;
	
	RemoteMenuFragment remoteMenuFragment;

	/**
	 * Assigned in onCreate to the most recently created activity, and cleared when that activity
	 * is destroyed.
	 */
	public static RemoteActivity instance;
	RemoteUploadHelper uploadHelper = RemoteUploadHelper.getRemoteUploadHelper();
	/**
	 * Progress dialog created by the first uploadRemote call and reused for later uploads.
	 */
	CustomDialog uploadingDialog;
	
	/**
	 * Registered by registerReceivers and unregistered in onDestroy; the null check there covers a
	 * create that returned early through skipCreate.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Sets up the window and views, then the handler, then the receivers, and finally queues
	 * one-shot prompts. The order matters: handler only exists after initViews, so registering
	 * receivers or posting messages earlier would fail.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i("RemoteActivity", "RemoteActivity..........onCreate...." + this.toString());
		super.onCreate(savedInstanceState);
		// skipCreate is inherited; when it is set, nothing below runs, so handler and receiver
		// stay null for this instance.
		if(skipCreate)
			return;
		activityTag  = "RemoteActivity";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_remote);
		instance = this;
		refreshState();
		initViews();
		refreshState();
		registerReceivers();
		refreshState();
		// The data-traffic notice is queued only for vendor types other than these three, and only
		// while the setting asks for it; tapping its button clears that setting.
		if (IControlApplication.vendorType != VendorType.IXTETRO && IControlApplication.vendorType != VendorType.ZTE_STARONE && IControlApplication.vendorType != VendorType.TYD) {
			if (settings.isNeedNoticeDataTraffic()) {
				// 数据流量提示
				handler.sendMessageDelayed(handler.obtainMessage(1111105), 1000);
			}
		}
		// When the launching intent carries 100222 under this key, message 1111108 is posted after
		// 500 ms, and notifyAction is called with the display-ok action.
		if (getIntent().getIntExtra("intent_data_key_diy_or_edit", 0) == 100222) {
			// 自定义遥控器完成
			handler.sendMessageDelayed(handler.obtainMessage(1111108), 500);
			notifyAction("intent_action_display_remote_layout_ok");
		}

		// The market chooser is posted after 1.5 s only when the setting asks for it; it shows
		// only when a remote is laid out by then (the menu delivers it after onStart).
		if (AppSettings.getInstance().isNeedShowGoMarkets()) {
				// 显示应用市场选择
				handler.sendMessageDelayed(handler.obtainMessage(1111112), 1500);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Each time the activity becomes visible, the side menu is redisplayed and the header is
	 * refreshed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(skipCreate)
			return;
		remoteMenuFragment.displayMenu();
		refreshHeader();

	}



	@Override
	protected void initSlidingMenu() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		setBehindContentView(R.layout.sliding_menu_layout_for_remote_activity);
		// The fragment is put into the behind view here; onStart calls displayMenu on it, so this
		// has to run first.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		remoteMenuFragment = new RemoteMenuFragment();
		t.replace(R.id.sliding_menu_remote, remoteMenuFragment);
		t.commit();

		slidingMenu = getSlidingMenu();
		// 左侧菜单
		slidingMenu.setMode(SlidingMenu.LEFT);

		slidingMenu.setShadowWidth(screenWidth / 40);
		slidingMenu.setBehindOffset(screenWidth / 3);
		slidingMenu.setFadeDegree(0.35f);
		// 仅边缘可滑动
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setBehindScrollScale(0.20f);

	}


	/**
	 * Set to true by share() just before an overseas share starts.
	 */
	boolean sharePending;
	@Override
	protected void initViews() {
		headerView = findViewById(R.id.layout_header);
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = ScreenMetrics.getScreenAdapter().getLayoutCellWidth() * 7 / 2;
		headerView.setLayoutParams(params);

		helpButton = (ImageButton) findViewById(R.id.imgbtn_help);
		titleView = (TextView) findViewById(R.id.txtview_title);
		titleView.setSelected(true);
		remoteContainer = (RelativeLayout) findViewById(R.id.rlayout_remote_container);
		
		// Every UI action goes through this switch on the main looper, so work posted from
		// receivers, adapters and layouts runs on the UI thread.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MessageID.SHARE:
					share();
					break;
				case MessageID.DISPLAY_FAV_CHANNEL:
					showFavoriteChannels();
					break;
				case MessageID.DISPLAY_CUSTOM_KEYS:
					showCustomKeys();
					break;
				case MessageID.DISPLAY_NUMBER_KEYS:
					showNumberKeys();
					break;
				case MessageID.FINISH_RELAYOUT:
					finishRelayout();
					break;
				case MessageID.START_RELAYOUT:
					startRelayout();
					break;
				case MessageID.CANCEL_RELAYOUT:
					cancelRelayout();
					break;
				case MessageID.SHOW_RC_MENU:
					showPopWindow(rightButton);
					break;
				case MessageID.UPLOAD_RC:
					// The message object picks the remote. A Remote is uploaded as given, an
					// Integer of any value means the remote currently laid out, and any other
					// object is ignored.
					if(msg.obj instanceof Remote) {
						uploadRemote((Remote)msg.obj);
					}else if(msg.obj instanceof Integer) {
						uploadRemote(remoteLayout.getLayoutedRemote());
					}
					break;
				case MessageID.SEND_RC_SUC:
					// After a successful send, the plugin guide is shown only when the remote's
					// model has a positive getPandaCustom value; instanceof already rules out a
					// null object.
					if (msg.obj != null && msg.obj instanceof Remote) {
						RemoteModel model = ((Remote) msg.obj).getModel();
						if(model != null && model.getPandaCustom() > 0){
							service.showPluginGuidePage();
						}
					}
					break;
				// 数据流量提示
				case 1111105:
					// handler is bound to the main looper, so this check always passes when the
					// message is handled.
					if(Looper.getMainLooper() == Looper.myLooper()){
						CustomDialog customDialog = new CustomDialog.Builder(RemoteActivity.this).setCanceledOnTouchOutside(false).setTitle(R.string.public_notice)
								.setMessage(R.string.UserRegisterActivity_msg_data_traffice).setNegativeButton(R.string.public_notice_i_know, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Acknowledging clears the setting, so onCreate stops
										// queuing this notice on later launches.
										settings.setNeedNoticeDataTraffic(false);
										dialog.cancel();
									}
								}).create();
						customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						customDialog.show();
					}
					break;
				// 自定义遥控器完成
				case 1111108:
					// With no scene or no layout, only a toast appears and the share button is
					// left as it was.
					if(currentScene == null || remoteLayout == null) {
						UiUtils.showToast(getApplicationContext(), R.string.RemoteActivity_tips_diy_finish_remote_not_has_devices);
						return;
					}
					shareButton.setVisibility(View.VISIBLE);
					break;
				// Same notice as 1111105, but the button only closes the dialog and leaves the
				// stored setting unchanged.
				case MessageID.RCLAYOUT_POPWIN_DATA_TRAFFIC:
					CustomDialog customDialog = new CustomDialog.Builder(RemoteActivity.this).setCanceledOnTouchOutside(false).setTitle(R.string.public_notice)
							.setMessage(R.string.UserRegisterActivity_msg_data_traffice).setNegativeButton(R.string.public_notice_i_know, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
					customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					customDialog.show();
					break;
				case MessageID.START_RELAYOUT_FROM_MENU:
					// Any open options pop-up is dismissed before relayout editing starts.
					if(optionsPopWindow != null){
						optionsPopWindow.dismiss();
					}
					startRelayout();
					break;
				case MessageID.REMOTE_SYNC_FINISHED:
					// Passes the displayed remote to uploadHelper after a sync; remoteLayout has
					// to be non-null when this message arrives.
					uploadHelper.checkAndUploadRemoteLayout(remoteLayout.getLayoutedRemote());
					break;
				// 显示应用市场选择
				case 1111112:
					if (remoteLayout != null && remoteLayout.getLayoutedRemote() != null)
						service.showChooseMarkets();
					break;
				case MessageID.SHOW_GOOGLE_MARKETS:
					service.showGoogleMarket();
					break;
				case MessageID.SHOW_360_MARKETS:
					service.show360Market();
					break;
				case MessageID.SHOW_TENCENT_MARKETS:
					service.showTencentMarket();
					break;
				case MessageID.SHOW_BAIDU_MARKETS:
					service.showBaiduMarket();
					break;
				case MessageID.SHOW_XIAOMI_MARKETS:
					service.showXiaomiMarket();
					break;
				default:
					break;
				}
			}
		};

		leftButton = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
		// toggle opens or closes the sliding menu set up in initSlidingMenu.
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toggle();
			}
		});
		rightButton = (RelativeLayout) findViewById(R.id.rlayout_right_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logged-in users get the options pop-up; everyone else goes to registration,
				// whose result comes back through onActivityResult.
				if (AppSettings.getInstance().isLogon()) {
					showPopWindow(rightButton);
				} else {
					Intent intent = new Intent(RemoteActivity.this, UserRegisterActivity.class);
					RemoteActivity.this.startActivityForResult(intent, REQUEST_CODE_REGISTER);
				}

			}
		});
		rightButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Swaps the pressed and released backgrounds; returning false lets the click
				// listener still receive the event.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					rightButton.setBackgroundResource(R.drawable.btn_menu_down);
				else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
					rightButton.setBackgroundResource(R.drawable.btn_menu_up);
				return false;
			}
		});

		shareButton = (RelativeLayout) findViewById(R.id.rlayout_share_btn);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is routed through the handler rather than called directly.
				handler.sendEmptyMessage(MessageID.SHARE);
			}
			
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}



	@Override
	protected void onResume() {
		// Refreshes the inherited state and gets the shared executor lazily before submitting work
		// to it.
		super.onResume();
		refreshState();
		Logger.d("RemoteActivity", "onResume...................................................this = " + this);
		if (executor == null) {
			executor = AppExecutorManager.getExecutorsManager();
		}

		executor.execute(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.v("RemoteActivity", "ControllerActivity....onPause..");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.v("RemoteActivity", "ControllerActivity....onStop..");
	}

	@Override
	protected void onDestroy() {
		// The remaining layout is destroyed here, just as displayRemote destroys a layout it
		// replaces.
		super.onDestroy();
		Logger.e("RemoteActivity", "ControllerActivity....onDestroy..");
		// 取消广播接收器
		if (receiver != null)
			unregisterReceiver(receiver);
		if(remoteLayout != null){
			remoteLayout.destroy();
		}
		if (relayoutPanel != null && relayoutPanel.isAttachedToWindow())
			getWindowManager().removeViewImmediate(relayoutPanel);
		if (instance == this)
			instance = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On overseas builds the pay manager sees the result first: if its onResult returns true,
		// super is skipped. Otherwise, and on every other build, super handles it. The share
		// service and the result-code checks below run either way.
		Logger.d("RemoteActivity", "onActivityResult..................requestCode = " + requestCode + ",resultCode = " + resultCode + ",data=" + data);
		if (AppSettings.isOverseaVersion()) {
			if (!RemotePayProvider.getRemotePayManager().onResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Logger.d("RemoteActivity", "onActivityResult handled by IABUtil.");
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
        if (shareService !=null){
            shareService.shareResult(requestCode, resultCode, data);
        }
		// Result code 2013 drops the current layout and redisplays the menu, which delivers a
		// fresh selection.
		if(resultCode == 2013){
			Logger.d("RemoteActivity", "onActivityResult..................刷新场景显示");
				remoteLayout = null;
				remoteMenuFragment.displayMenu();
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
		}else if (resultCode == 9080) {//宏配置完成
		    // A 9080 result is expected to carry an Intent with extras; the JSON string itself may
		    // be missing, in which case nothing is saved.
		    String macroKeyJson = data.getExtras().getString("intent.data.key.macro_key_json", null);
            Logger.w("RemoteActivity", "onActivityResult..............宏键配置完成..............macro_key_json = " + macroKeyJson);
            if(macroKeyJson != null){
                RemoteKey remoteKey = JSON.parseObject(macroKeyJson, RemoteKey.class);
                // A parsed key is kept only if it has a controller id and at least one infrared,
                // so a key with an empty infrared list is dropped. A kept key goes both to
                // remoteManager and to dataStore.
                if(remoteKey != null && remoteKey.getController_id() != null
                        && remoteKey.getInfrareds() != null && remoteKey.getInfrareds().size() > 0){
                    remoteManager.addMacroKey(remoteKey);
                    dataStore.saveMacroKey(remoteKey);
                }
            }

		    // The favorite-channel dialog reopens after every 9080 result, even when no key was
		    // saved.
		    showFavoriteChannels();
        }

		// When request 9081 returns, the coins call is made only for an auto-login user who has a
		// stored user, passing 0 and 1; its success callback does nothing.
		if (requestCode == 9081) {
			if(AppSettings.getInstance().isAutoLogin() && AppSettings.getInstance().getUser() != null){
				ApiClient.getInstance(getApplicationContext()).buyOrEarnCoins(AppSettings.getInstance().getUser().getId(), 0, 1, new BaseIdenticalAction(new BaseIdenticalAction.CallBackHandler(null), "buyOrEarnCoins") {
					@Override
					public void onSuccess() {
					}
				});
			}
		}
		
		
	}


	/**
	 * 刷新标题:无设备连接时显示如何连接设备
	 */
	final void refreshHeader() {
		// With a device connected, the title shows the remote's name in white, or is left empty
		// when no layout exists, and the help button is hidden. Without a device, the title shows
		// the no-device notice in dark red and the help button opens showNoDeviceNotice. The share
		// button is visible only when both a scene and a layout exist.
		Logger.e("RemoteActivity", "showHeaderTitle.........展示标题(无设备时显示提示)............isDevConnected = " + service.isDevConnected());
		if (service.isDevConnected()) {
			helpButton.setVisibility(View.GONE);
			titleView.setTextColor(Color.WHITE);
			if (remoteLayout != null) {
				titleView.setText(DataBaseManager.getDataBaseManager().getRemoteName(remoteLayout.getLayoutedRemote()));
			} else {
				titleView.setText("");
			}
		} else {
			titleView.setTextColor(getResources().getColor(R.color.dark_red));
			titleView.setText(R.string.remote_using_no_device_notice);
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showNoDeviceNotice();
				}
			});
		}

		if (currentScene == null || remoteLayout == null) {
			if(shareButton != null) {
				shareButton.setVisibility(View.GONE);
			}
		} else {
			shareButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示没有连接设备的提示对话框
	 */
	final void showNoDeviceNotice() {

		// The dialog's style is the displayed remote's style, or white when no layout exists.
		// Later calls skip building and only show the dialog if it is not already showing.
		if (noDeviceDialog == null) {

			RemoteStyle remoteStyle = RemoteStyle.white;
			if (remoteLayout != null) {
				remoteStyle = RemoteStyle.getStyle(remoteLayout.getLayoutedRemote().getStyle());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this, remoteStyle);
			builder.setTitle(R.string.remote_using_no_device_notice);

			// 内容
			View viewContent = getLayoutInflater().inflate(R.layout.layout_dialog_view_no_device_notice, null);

			TextView ebayView = (TextView) viewContent.findViewById(R.id.txtview_no_device_notice_ebay);
			TextView buildinView = (TextView) viewContent.findViewById(R.id.txtview_no_device_build_in_devices);
			buildinView.setTextColor(getResources().getColor(R.color.blue_slight));
			// Only the white style overrides these label colors; every other style keeps the
			// colors from the layout file.
			if (remoteStyle == RemoteStyle.white) {
				((TextView) viewContent.findViewById(R.id.txtview_no_device_build_in_devices_flag)).setTextColor(getResources().getColor(R.color.dark_gray_4));
				((TextView) viewContent.findViewById(R.id.txtview_no_device_notice_3)).setTextColor(getResources().getColor(R.color.dark_gray_4));
				((TextView) viewContent.findViewById(R.id.txtview_no_device_notice_4)).setTextColor(getResources().getColor(R.color.gray_3));
			}

			// The ebay line is hidden when its text is empty or contains only whitespace.
			if (ebayView.getText() == null || ebayView.getText().toString().trim().equals("")) {
				ebayView.setVisibility(View.GONE);
			}

			builder.setView(viewContent);
			builder.setPositiveButton(R.string.public_notice_i_know, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			noDeviceDialog = builder.create();
		}
		if (!noDeviceDialog.isShowing())
			noDeviceDialog.show();

	}


	/**
	 * Replaces the shown layout with one for the given remote. It destroys the old layout, fills
	 * default key positions when needed, picks a layout class by machine type, and records the
	 * remote as displayed. A null remote leaves everything unchanged.
	 */
	private void displayRemote(Remote remote) {
		if (remote == null) {
			return;
		}
		if(remoteLayout != null){
			Logger.w("RemoteActivity", "displayRemote..............上一个遥控器布局回收...mRemoteLayout.destroy()");
			remoteLayout.destroy();
			remoteLayout = null;
		}
		Logger.i("RemoteActivity", "displayRemote............1");
		// 判断是否需要填充坐标
		String scene_remote_ids = currentScene.getId() + "#" + remote.getId();
		// Defaults are filled unless this pair was filled before and the remote still has
		// positions. After filling, the pair is recorded so later displays skip this step.
		if (remoteManager.hadFillPositions(scene_remote_ids) && remoteManager.havePositions(remote)) {
			Logger.i("RemoteActivity", "displayRemote..........不需要填充坐标");
		} else {
			Logger.w("RemoteActivity", "displayRemote..........需要填充坐标");
			DataBaseManager.getDataBaseManager().fillDefaultPositions(remote);
			remoteManager.setFillPositionSceneRemote(scene_remote_ids);
		}
		Logger.i("RemoteActivity", "displayRemote............2");

		Logger.i("RemoteActivity", "displayRemote............remote.getModel() = " + remote.getModel());
		// Only multi-model air conditioners get AirRemoteLayout; every other remote, including
		// single-model air conditioners, gets a plain RemoteLayout. Both receive handler so key
		// events post back here.
		if(remote.getMachine().getMachineType() == MachineType.air_conditioner && remote.getModel().isMultiModel()){
			remoteLayout = new AirRemoteLayout(this, remote, handler);
			// Its one model is in use; the widget shows this remote's state changes.
			IControlApplication.setMultiModel(true, 1, remote.getId());
		}else{
			remoteLayout = new RemoteLayout(this, remote, handler);
			IControlApplication.setMultiModel(false, 0, null);
		}

		Logger.i("RemoteActivity", "displayRemote............3");

		// Clearing first removes the add-remote button or an older layout view before the new one
		// is added.
		remoteContainer.removeAllViews();
		Logger.i("RemoteActivity", "displayRemote............4");

		remoteContainer.addView(remoteLayout);
		Logger.i("RemoteActivity", "displayRemote............5");
		// refreshHeader runs after remoteLayout is set, so the title shows the new remote's name.
		refreshHeader();
		Logger.i("RemoteActivity", "displayRemote............6");

		Logger.i("RemoteActivity", "displayRemote............7");

		remoteManager.setDisplayingRemote(remote);
		Logger.i("RemoteActivity", "displayRemote............8");

		// The id is stored as the displayed remote, and display() is called only once the view is
		// attached to the container.
		settings.setDisplayedRemoteId(remote.getId());
		Logger.i("RemoteActivity", "displayRemote............9");
		remoteLayout.display();

		// On overseas builds, a remote that needs payment opens the pay prompt with its name,
		// machine type and style.
		if(AppSettings.isOverseaVersion()&&AppSettings.getInstance().isNeedPay(remote))
		{
			Logger.d("RemoteActivity","调用了一次弹窗接口");
			String remote_name=DataBaseManager.getDataBaseManager().getRemoteName(remoteLayout.getLayoutedRemote());
			RemotePayProvider.getRemotePayManager().remotePay(remote.getId(),remote_name,remote.getMachine().getMachineType(),RemoteStyle.getStyle(remote.getStyle()),RemoteActivity.this, handler);
		}
		AppSettings.isOverseaAdsVersion();
		Logger.w("RemoteActivity", "displayRemote....................mRemoteLayout = " + remoteLayout);
	}

	/**
	 * Builds a new pop-up on every call. Its width is 3/7 of the shorter screen side, so 1080x1920
	 * gives 1080*3/7 = 462 px. The flag the adapter returns for the clicked row chooses between
	 * download, DIY edit, upload and relayout; the login-gated rows send logged-out users to
	 * registration.
	 */
	private void showPopWindow(View v) {

		Logger.d("RemoteActivity", "showPopWindow.......");
		if (remoteLayout == null)
			return;
		int popupWidth = ScreenMetrics.screenWidth < ScreenMetrics.screenHeight ? ScreenMetrics.screenWidth * 3 / 7 : ScreenMetrics.screenHeight * 3 / 7;
		View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_controller_menu, null);
		if (optionsPopWindow != null && optionsPopWindow.isShowing()) {
			optionsPopWindow.dismiss();
		}
		optionsPopWindow = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionsPopWindow.setFocusable(true);
		optionsPopWindow.setOutsideTouchable(true);
		// A background drawable is set so the focusable, outside-touchable pop-up closes on an
		// outside tap or a back press.
		optionsPopWindow.setBackgroundDrawable(new BitmapDrawable());
		if (remoteLayout != null && remoteLayout.getLayoutedRemote() != null) {
			final Remote remote = remoteLayout.getLayoutedRemote();

			ListView optionList = (ListView) popupView.findViewById(R.id.listview_contoller_menu_opts);
			final ControllerMenuAdapter adapter = new ControllerMenuAdapter(getApplicationContext(), remote);
			optionList.setAdapter(adapter);

			optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (adapter.getFlag_ids()[position] == ControllerMenuAdapter.flag_download_diy_remote) {
						if (AppSettings.getInstance().isAutoLogin()) {
							// 此处去自定义遥控器下载
							Intent intent = new Intent(RemoteActivity.this, DownRemoteActivity.class);
							RemoteActivity.this.startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_CONTROLLER);
						} else {
							Intent intent = new Intent(RemoteActivity.this, UserRegisterActivity.class);
							RemoteActivity.this.startActivityForResult(intent, REQUEST_CODE_REGISTER);
						}
					} else if (adapter.getFlag_ids()[position] == ControllerMenuAdapter.flag_enter_diy) {
						if (AppSettings.getInstance().isAutoLogin()) {
							// Editing needs an uploaded remote. A null or zero uid shows a toast
							// and returns before the dismiss below, so the pop-up stays open.
							if (remote.getUid() == null || remote.getUid() == 0) {
								UiUtils.showToast(getApplicationContext(), R.string.txt_not_diy_remote_not_upload);
								return;
							}
							UiUtils.showUploadDiyRemoteEditDialog(RemoteActivity.this, remote, true, handler);
						} else {

							Intent intent = new Intent(RemoteActivity.this, UserRegisterActivity.class);
							RemoteActivity.this.startActivityForResult(intent, REQUEST_CODE_REGISTER);
						}
					} else if (adapter.getFlag_ids()[position] == ControllerMenuAdapter.flag_upload) {
						Logger.i("RemoteActivity", "onItemClick................中文上传遥控器");
						if (AppSettings.getInstance().isAutoLogin()) {
							uploadRemote(remoteLayout.getLayoutedRemote());
						} else {
							Intent intent = new Intent(RemoteActivity.this, UserRegisterActivity.class);
							RemoteActivity.this.startActivityForResult(intent, REQUEST_CODE_REGISTER);
						}
					} else if (adapter.getFlag_ids()[position] == ControllerMenuAdapter.flag_relayout) {
						Logger.i("RemoteActivity", "onItemClick................重新定位遥控器");
						startRelayout();
					}
					// Every other path, including a flag that matches no branch, closes the
					// pop-up.
					optionsPopWindow.dismiss();
				}
			});
			// Shown below the anchor view, raised 7 px.
			optionsPopWindow.showAsDropDown(v, 0, -7);
		}
	}

	/**
	 * A null remote does nothing. Otherwise the reused progress dialog is shown, and the remote is
	 * read again from the database by id and uploaded; the response handler receives both the
	 * passed remote and the stored one.
	 */
	private void uploadRemote(Remote remote) {
		if (remote != null) {
			if (uploadingDialog == null) {
				uploadingDialog = createProgressDialog(getString(R.string.UploadDiyActivity_notice_uploading));
			}
			if (!uploadingDialog.isShowing()) {
				uploadingDialog.show();
			}
			RemoteApiClient client = RemoteApiClient.getInstance(getApplicationContext());
			final Remote storedRemote = DataBaseManager.getDataBaseManager().getRemote(remote.getId());
			client.uploadRemote(storedRemote, new RemoteUploadListener(this, remote, storedRemote));
		}
	}

	/**
	 * 显示“添加遥控器”提示
	 */
	private void showAddRemote() {
		// Replaces the container content with a centered add button three cells square. Padding is
		// (screenWidth - 3 cells)/4, so a 1080 px width with 120 px cells gives (1080-360)/4 = 180
		// px on each side. Tapping it starts AddRemoteActivity for a result.
		Logger.d("RemoteActivity", "showAddRemote..........................显示“添加遥控器”提示");
		remoteContainer.removeAllViews();
		titleView.setText("");

		ImageButton addButton = new ImageButton(getApplicationContext());
		addButton.setBackgroundResource(R.drawable.selector_add_remote_notice);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = ScreenMetrics.cellSize * 3;
		layoutParams.height = ScreenMetrics.cellSize * 3;
		
		int padding = (ScreenMetrics.screenWidth - ScreenMetrics.cellSize * 3) / 4;
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addButton.setLayoutParams(layoutParams);
		addButton.setPadding(padding, padding, padding, padding);
		remoteContainer.addView(addButton);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemoteActivity.this, AddRemoteActivity.class);
				startActivityForResult(intent, AddRemoteActivity.REQUEST_CODE_ADD_REMOTE);
			}
		});
	}

	/**
	 * 初始化广播接受者
	 */
	private void registerReceivers() {
		// One receiver covers six actions. A long press on the feature key opens the options
		// pop-up, and the air-remote time action flashes the formatted time. The red, yellow and
		// green light actions set the signal state on remoteContainer. The login action drops the
		// layout and redisplays the menu.
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Logger.i("RemoteActivity", "onReceive..........action = " + action);
				if (action.equals("intent_action_feature_key_clicked")) {
					int key = intent.getIntExtra(INTENT_DATA_CMD, INTENT_DATA_CMD_DEFAULT);
					if (key == INTENT_DATA_LONG) {
						Logger.i("RemoteActivity", "onReceive............................................显示右边菜单");
						handler.sendEmptyMessage(MessageID.SHOW_RC_MENU);
					}
				} else if (action.equals("intent_action_air_remote_time")) {
					// When the time extra is missing, Long.MAX_VALUE is passed to the formatter.
					long time = intent.getLongExtra(INTENT_DATA_AIR_REMOTE_TIME, Long.MAX_VALUE);
					String mes = AirDataOperation.getAirRemoteTime(time);
					UiUtils.showFlashMessage(handler, mes, getResources().getColor(R.color.transparent), 1800, Gravity.CENTER, true);
				}
				// 根据红绿蓝灯判断信号
				else if (action.equals("intent_action_red_light")) {
					Logger.i("RemoteActivity", "onReceive..........接收到红灯变化");
					// Red flashes the notice in dark red when a device is connected and in red
					// otherwise; the red signal state is set only when no device is connected.
					int colorId = service.isDevConnected() ? R.color.dark_red : R.color.red;
					UiUtils.showFlashMessage(handler, getString(R.string.signal_notice), getResources().getColor(colorId), 1000, Gravity.TOP, false);
					UiUtils.setSignalState(remoteContainer, service.isDevConnected() ? SIGNAL_STATE_NONE : SIGNAL_STATE_RED);
				} else if (action.equals("intent_action_yellow_light")) {
					Logger.i("RemoteActivity", "onReceive..........接收到黄灯变化");
					UiUtils.setSignalState(remoteContainer, SIGNAL_STATE_YELLOW);

				} else if (action.equals("intent_action_green_light")) {
					Logger.i("RemoteActivity", "onReceive..........接收到绿灯变化");
					// Green refreshes the header before flashing the notice in blue and clearing
					// the signal state.
					refreshHeader();
					UiUtils.showFlashMessage(handler, getString(R.string.signal_notice), getResources().getColor(R.color.blue), 1000, Gravity.TOP, false);
					UiUtils.setSignalState(remoteContainer, SIGNAL_STATE_NONE);

				}
				else if (action.equals("action_login_ok_refrash_remote_display")){
					remoteLayout = null;
					remoteMenuFragment.displayMenu();
				}
				

			}
		};
		// 注册广播接收器
		IntentFilter filter = new IntentFilter("intent_action_feature_key_clicked");
		filter.addAction("intent_action_air_remote_time");
		filter.addAction("intent_action_red_light");
		filter.addAction("intent_action_green_light");
		filter.addAction("intent_action_yellow_light");
		filter.addAction("action_login_ok_refrash_remote_display");
		// Registered only from onCreate; onDestroy removes it.
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Enters key edit mode only for a laid-out remote that has a machine and a model, and never
	 * for a camera whose model control type is _default. In edit mode the left, right and share
	 * buttons are hidden and the OK/Cancel panel is added. The content area turns non-clickable
	 * after editing starts or when no layout exists, but not after the early return.
	 */
	public void startRelayout(){
		Logger.e("RemoteActivity", "startRelayout.............................. 开始“重布局按键坐标 ”");
		if (remoteLayout != null) {
			Remote remote = remoteLayout.getLayoutedRemote();
			if (remote == null || remote.getMachine() == null || remote.getModel() == null
					|| ( remote.getMachine().getMachineType() == MachineType.camera && remote.getModel().getCtrModelType() == RemoteModel.ModelCtrType._default)) {
				return;
			} else {
				remoteLayout.setRemoteLayoutState(RemoteLayout.RemoteLayoutState.EDIT);
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				
				showRelayoutOKCancel();
				if(shareButton != null) {
					shareButton.setVisibility(View.GONE);
				}

			}
		}
		findViewById(R.id.rlayout_remote_content).setClickable(false);
		
	}

	/**
	 * Switches back to NORMAL, shows the header buttons, saves the edited positions, redisplays
	 * the menu and calls notifyAction with display-ok. The content becomes clickable again even
	 * when there is no layout.
	 */
	final void finishRelayout(){
		if (remoteLayout != null) {
		remoteLayout.setRemoteLayoutState(RemoteLayout.RemoteLayoutState.NORMAL);
			
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			remoteLayout.saveRelayout();
			remoteMenuFragment.displayMenu();
			notifyAction("intent_action_display_remote_layout_ok");
		}
		findViewById(R.id.rlayout_remote_content).setClickable(true);
	}
	
	
	/**
	 * Restores the layout's earlier positions before returning to NORMAL and shows the buttons
	 * again. Unlike finishRelayout, it does not redisplay the menu.
	 */
	final void cancelRelayout(){
		if (remoteLayout != null) {
			remoteLayout.cancelRelayout();
			remoteLayout.setRemoteLayoutState(RemoteLayout.RemoteLayoutState.NORMAL);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			notifyAction("intent_action_display_remote_layout_ok");
		}
		findViewById(R.id.rlayout_remote_content).setClickable(true);
	}
	
	/**
	 * The panel is added straight to the WindowManager, not to the activity's views, so each
	 * button removes it before finishing or cancelling. A started relayout ends through one of
	 * these clicks, or onDestroy removes the panel.
	 */
	private void showRelayoutOKCancel() {
		Logger.d("RemoteActivity", "showRelayoutOKCancel..........................................");
		WindowManager  windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final View view = getLayoutInflater().inflate(R.layout.layout_remote_relayout_okcancel_pannel, null);
		Button btnOK = (Button) view.findViewById(R.id.btn_relayout_ok);
		btnOK.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Background level 1 while pressed, 0 otherwise; returning false leaves the click
				// to onClick.
				btnOK.getBackground().setLevel(event.getAction() == MotionEvent.ACTION_DOWN ? 1 : 0);
				return false;
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.removeView(view);
				finishRelayout();
			}
		});
		Button btnCancel = (Button) view.findViewById(R.id.btn_relayout_cancel);
		btnCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnCancel.getBackground().setLevel(event.getAction() == MotionEvent.ACTION_DOWN ? 1 : 0);
				return false;
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.removeView(view);
				cancelRelayout();

			}
		});
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity =  Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Same 3.5-cell height as the header. FLAG_NOT_TOUCH_MODAL lets touches outside the panel
		// reach the layout being edited, and FLAG_KEEP_SCREEN_ON keeps the display on while the
		// panel shows.
		layoutParams.height = ScreenMetrics.getScreenAdapter().getLayoutCellWidth() * 7 / 2 ;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.windowAnimations = 0;
		windowManager.addView(view, layoutParams);
		relayoutPanel = view;
	}

	/** The relayout panel last added to the WindowManager. */
	private View relayoutPanel;

	/**
	 * Created by the first share() call and also passed every activity result in onActivityResult.
	 */
	private ShareService shareService;

	/**
	 * 分享
	 */
	final void share() {
		// Captures the screen and builds a label from the remote's localized brand plus its
		// machine type name; the fixed default is kept when there is no machine. Overseas builds
		// cache the screenshot to a path and share that path. Other builds share the image through
		// showYaoKongShare.
		if (shareService == null) {
			shareService = new ShareImpl(RemoteActivity.this);
		}
		UMImage umImage = new UMImage(RemoteActivity.this, getScreenBitmap());
		String extraText = "电视";
		if (remoteLayout != null && remoteLayout.getLayoutedRemote() != null && remoteLayout.getLayoutedRemote().getMachine() != null) {
			extraText = remoteLayout.getLayoutedRemote().getMachine().getBrand().getLocalBrand(Language.getLocalLangue()) + " " + RemoteUtils.getMachineTypeName(remoteLayout
					.getLayoutedRemote().getMachine().getMachineType());
		}
		if (AppSettings.isOverseaVersion()) {
			// getScreenBitmap is called a second time here; both calls read the same decor-view
			// drawing cache.
			String shotPath = ImageCacheUtil.cacheScreenCut(getScreenBitmap());
			sharePending=true;
			shareService.shareSilver(extraText, shotPath);
		} else {
            shareService.showYaoKongShare(extraText, umImage);
        }
	}

	/**
	 * 自定义添加常用频道
	 */
	final void showFavoriteChannels(){
		// Opens a grid dialog in the remote's style. Tapping an entry sends that key's infrareds
		// through service, and Edit hands the builder to the adapter. remoteLayout must be
		// non-null; a remote with no id returns without a dialog.
		final Remote  remote= remoteLayout.getLayoutedRemote();
		if(remote == null || remote.getId() == null){
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, RemoteStyle.getStyle(remote.getStyle()));
		builder.setTitle(R.string.dialog_feature_favorite);
		// 内容
		View view = getLayoutInflater().inflate(R.layout.layout_favorite_channel_grid, null);
		final GridView favoriteChannelsGrid = (GridView) view.findViewById(R.id.gridview_favorite_channel);
		final FavoriteChannelAdapter favchAdapter = new FavoriteChannelAdapter(getApplicationContext(), remote);
		favoriteChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RemoteKey favKey = null;
				if ((favKey = favchAdapter.favKeyClicked(position)) != null && service != null) {
					Logger.i("RemoteActivity", "userFavourateKey..................favch,=" + favKey.getInfrareds());
					service.sendIR(remote, favKey.getInfrareds(), new SendIrListener() {
						@Override
						public void onSent() {
						}

						@Override
						public void onError(String msg) {
						}
					});
				}
			}
		});
		favoriteChannelsGrid.setAdapter(favchAdapter);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The grid height is fixed at seven cells, so 120 px cells give 840 px.
		layoutParams.height = ScreenMetrics.cellSize * 7;
		favoriteChannelsGrid.setLayoutParams(layoutParams);
		builder.setView(view);
		// 设置
		builder.setPositiveButton(R.string.public_edit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				favchAdapter.editFavorites(builder);
			}
		});
		AlertDialog dialog = builder.create();
		//保存指向自己的弹出框的弱引用到适配器中，以便按键按下时能够隐藏自己。
		favchAdapter.setFavoriteHandler(new EditFavoriteChannelHandler(this, dialog, remote, favchAdapter));
		dialog.show();
	} 
	/**
	 * 显示数字键
	 */
	final void showNumberKeys(){
		// Same pattern as the favorites dialog: a number-key grid eight cells tall, with no click
		// handler and no edit button here.
		final Remote  remote= remoteLayout.getLayoutedRemote();
		if(remote == null || remote.getId() == null){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, RemoteStyle.getStyle(remote.getStyle()));
		builder.setTitle(R.string.dialog_feature_numbers);
		// 内容
		View view = getLayoutInflater().inflate(R.layout.layout_number_key_grid, null);
		final GridView numberKeysGrid = (GridView) view.findViewById(R.id.gridview_number_key);
		NumberKeyAdapter numberKeyAdapter = new NumberKeyAdapter(getApplicationContext(), remote);
		numberKeysGrid.setAdapter(numberKeyAdapter);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = ScreenMetrics.cellSize * 8;
		numberKeysGrid.setLayoutParams(layoutParams);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.show();
	} 
	/**
	 * 自定义其它键
	 */
	final void showCustomKeys(){
		// The adapter takes a SoftReference to the dialog together with the layout and handler, so
		// it is built only after create().
		final Remote  remote= remoteLayout.getLayoutedRemote();
		if(remote == null || remote.getId() == null){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, RemoteStyle.getStyle(remote.getStyle()));
		builder.setTitle(R.string.dialog_feature_custom);
		// 内容
		View view = getLayoutInflater().inflate(R.layout.layout_custom_key_grid, null);
		final GridView customKeysGrid = (GridView) view.findViewById(R.id.gridview_custom_key);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = ScreenMetrics.cellSize * 8;
		customKeysGrid.setLayoutParams(layoutParams);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		CustomKeyAdapter customKeyAdapter = new CustomKeyAdapter(getApplicationContext(),remote, remoteLayout, new SoftReference<AlertDialog>(dialog), handler);
		customKeysGrid.setAdapter(customKeyAdapter);
		dialog.show();
	}

    /**
     * Turns on the decor view's drawing cache and returns that cache's bitmap, which can be null
     * if the view cannot be drawn.
     */
    public Bitmap getScreenBitmap() {
        View view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = this.getWindow().getDecorView().getDrawingCache();
        Logger.d("RemoteActivity", "getScreenBitmap...................bmp = " + bmp);
        return bmp;
    }

	/**
	 * The menu fragment calls this with the chosen scene and remote. The scene is stored before
	 * displayRemote because its id keys the position fill, and the layout is destroyed and cleared
	 * so nothing reads the old one. A null remote shows the add button and hides the share button.
	 */
	@Override
	public void onRemoteChanged(Scene scene, Remote rc, boolean need_upload) {
		Logger.d("RemoteActivity", "onRemoteChanged....................scene = " + (scene == null ? "NULL" : scene.getName()) + ", remote = " + (rc == null ? "NULL" : rc.getName()));
		currentScene = scene;
		if (remoteLayout != null)
			remoteLayout.destroy();
		remoteLayout = null;
		if (rc == null) {
			showAddRemote();
			if(shareButton != null) {
				shareButton.setVisibility(View.GONE);
			}
			if (need_upload) {
				new Thread(new Runnable() {
					@Override
					public void run() {

					}
				}).start();
			}
		} else {
			displayRemote(rc);
			if (need_upload) {
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
			}
		}

	}

}
