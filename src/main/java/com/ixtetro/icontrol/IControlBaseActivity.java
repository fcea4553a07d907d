/*
 * Supplies the shared base for the app's screens. It rebuilds application data if it was recycled,
 * measures the screen, fetches shared singletons and registers one broadcast receiver. The
 * receiver closes screens on exit or on flow-finished broadcasts, dismisses the device-check
 * dialog and shows notices. Update checking runs onCreate → checkVersion → showUpdateDialog →
 * showUpdatingDialog, with listener classes calling back in. The stopped flag, set by onResume and
 * onStop, keeps dialogs and broadcasts from appearing while the screen is not visible.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DevCommunicator;
import com.elnotra.dev.DeviceManager;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.AppExecutorManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.AppState;
import com.elnotra.util.BitmapManager;
import com.elnotra.util.HomePressWatcher;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.util.SendHelper;
import com.elnotra.util.SizeFormatter;
import com.elnotra.util.UpdateHelper;
import com.elnotra.view.SysNoticeView;
import com.elnotra.view.UpdatingAppView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.SysNotice;
import com.ixtetro.icontrol.entity.IxtetroNotice;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.log.WeakRefCleaner;
import com.ixtetro.icontrol.net.IxtetroNoticeLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;

public abstract class IControlBaseActivity extends FragmentActivity {

	/**
	 * Stay 0 until initScreenSize fills them; cellWidth and cellHeight below are derived from
	 * them.
	 */
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	/**
	 * Grid of 9 columns by 12 rows, e.g. a 1080x1920 screen gives 120x160 pixel cells; integer
	 * division drops any remainder.
	 */
	protected int cellWidth = 0;
	protected int cellHeight = 0;
	protected float density = 1f;

	protected BitmapManager bitmapManager;
	protected RemoteStateHolder remoteStateManager;
	protected SendHelper sendHelper;
	protected DeviceManager deviceManager;
	protected DataBaseManager dataBaseManager;
	protected UpdateHelper updateHelper;
	protected AppExecutorManager executorsManager;
	protected DevCommunicator sysNoticeLoader;
	protected String tipText;

	protected CustomDialog updateDialog;
	protected CustomDialog updatingDialog;
	/**
	 * Package-private so code in this package can assign it; the receiver dismisses it when the
	 * app reports it went to the background.
	 */
	CustomDialog waitingDevCheckDialog;
	protected ScreenMetrics screenAdapter;
	protected UpdatingAppView updatingAppView;
	private BaseBroadCastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	// UI线程的Handler
	private Handler uiHandler;
	private Handler devCheckHandler;
	private Handler updateHandler;


	public IControlApplication controlApp;
	protected boolean isReady;

	private Paint paint;

	private boolean destroyed = false;
	private Date createdTime;
	/**
	 * Static, so it is shared by all screens. Once any screen has checked, the automatic check in
	 * onCreate is skipped for the rest of the process.
	 */
	protected static boolean hasCheckedUpdate = false;
	protected String previousActivityName;

	/**
	 * Each flag is set by its mark… method and makes this screen finish when the matching
	 * broadcast arrives; unset screens ignore it.
	 */
	private boolean diyDone;
	private boolean addSceneDone;
	private boolean addControllerDone;
	private boolean roomConfigDone;
	// 显示各种对话框
	protected static String okText;
	protected static String cancelText;
	private HomePressWatcher homePressWatcher;

	/**
	 * When true at onDestroy, the application reference is handed to WeakRefCleaner and dropped
	 * from this screen.
	 */
	public static boolean exiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.v("MyDebug", "IControlBaseActivity..........onCreate......." + this.toString());
		super.onCreate(savedInstanceState);
		createdTime = new Date();
		controlApp = (IControlApplication) this.getApplicationContext();
		// The application may not have run its one-time setup yet when this screen is created
		// first, so it is run here on demand.
		if (!controlApp.isHadInit()) {
			controlApp.initApplication();
		}
		
		// The launch screen does its own loading. Any other screen that finds the data recycled
		// tears the application down and reloads everything in this order, then asks the device
		// manager to re-check devices.
		if (!(this instanceof WelcomeActivity) && controlApp.isForceRecycled()) {
			Logger.e("MyDebug", "onCreate.......... 不是启动页面且数据被回收...........清除数据....并加载数据");
			controlApp.destroy(false);
			controlApp.initApplication();
			controlApp.loadNecessaryData();
			controlApp.loadInfo();
			controlApp.loadAllData();
			DeviceManager.getDeviceManager().sendCheckDevsRequest();
		}
		
		Logger.e("MyDebug", "SckActivity....###############################..mApplication.getVerOrHoz()=" + controlApp.getVerOrHoz());
		
		// Orientation comes from a single application setting, so every screen uses the same one.
		this.setRequestedOrientation(controlApp.getVerOrHoz());

		controlApp.addCreatedActivity(this);
		executorsManager = AppExecutorManager.getExecutorsManager();
		okText = getString(R.string.public_ok);
		cancelText = getString(R.string.public_cancel);
		isReady = false;
		// Must be assigned before initScreenSize, which calls initRes and setScreenScale on it.
		screenAdapter = ScreenMetrics.getScreenAdapter();
		initScreenSize();
		bitmapManager = BitmapManager.getBitmapManager();
		remoteStateManager = RemoteStateHolder.getRemoteStateManager();
		deviceManager = DeviceManager.getDeviceManager();
		if (!deviceManager.isHasInit())
			deviceManager.initDevManager(this.getApplicationContext());
		uiHandler = new RestartMainHandler(this);
		devCheckHandler = new DevCheckHandler(this);
		deviceManager.setDevCheckHandler(devCheckHandler);
		sysNoticeLoader = new DevCommunicator(this.getApplicationContext());
		dataBaseManager = DataBaseManager.getDataBaseManager();
		density = this.getResources().getDisplayMetrics().density;
		// Runs after initScreenSize so the screen size is already known here.
		cellWidth = screenWidth / 9;
		cellHeight = screenHeight / 12;

		sendHelper = SendHelper.getSendHelper();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		broadcastReceiver = new BaseBroadCastReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("com.elnotra.broadcast.show_dev");
		intentFilter.addAction("intent_aciton_app_state_changed");
		intentFilter.addAction("intent_action_green_light");
		intentFilter.addAction("com.elnotra.broadcast.exit");
		intentFilter.addAction("com.elnotra.broadcast.diy_finished");
		intentFilter.addAction("com.elnotra.broadcast.add_scene_finished");
		intentFilter.addAction("com.elnotra.broadcast.add_controller_finished");
		intentFilter.addAction("com.elnotra.broadcast.dev_check_success");
		intentFilter.addAction("com.elnotra.broadcast.room_config_changed");
		intentFilter.addAction("action_show_newest_notice");
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction("intent_action_dev_checking_illegality");
		// Unregistered in onDestroy. Only some of these actions have a branch in
		// BaseBroadCastReceiver; the others reach it and do nothing.
		this.registerReceiver(broadcastReceiver, intentFilter);

		updateHandler = new UpdateHandler(this);
		updateHelper = UpdateHelper.getUpdateHelper();
		// Points the shared upload helper at this screen's handler, so version results come back
		// to the most recently created screen.
		updateHelper.setUpdateHandler(updateHandler, this.getApplicationContext());

		// The two blocks cannot both run. Screens not opened from WelcomeActivity get the update
		// and notice checks; screens opened from it get the notice load instead.
		if (previousActivityName == null || !previousActivityName.equals("WelcomeActivity")) {
			// 自动检测升级
			if (controlApp.isNeedNoticeUpdate() && !AppSettings.isOverseaVersion() && hasCheckedUpdate == false) {
				// nextInt(10) returns 0..9, so only 0 or 1 pass: about 2 in 10 creations run the
				// automatic check. hasCheckedUpdate is set only on that path.
				if (new Random().nextInt(10) <= 1) {
					updateHelper.getNewestVersionInfo(true);
					hasCheckedUpdate = true;
				}
			} else {
				Logger.d("MyDebug", "##################.............海外版本无需自动更新动作........");
			}
			if (controlApp.isNeedLoadSysNotice()) {
				Logger.d("MyDebug", "可以尝试获取服务器上的活动信息..............");
				sysNoticeLoader.getNewestSysNotice();
			}
		} 
		if (previousActivityName != null && previousActivityName.equals("WelcomeActivity")) {
			if (AppSettings.getInstance().isNeedLoadIxtetroNotice()) {
				loadIxtetroNotice();
			}
		}
		
		homePressWatcher = new HomePressWatcher(getApplicationContext());
		homePressWatcher.setOnHomePressedListener(new HomePressListener(this));
		homePressWatcher.startWatch();
	}

	/**
	 * Tries three sources in turn, each only if a dimension is still 0: the default display's
	 * metrics, the resource metrics, and getRealMetrics called by reflection. A failed reflective
	 * call is printed and leaves the sizes at 0.
	 */
	private void initScreenSize() {
		if (screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		if (screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		if (screenWidth == 0 || screenHeight == 0) {
			try {
				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				Class<?> c = Class.forName("android.view.Display");
				Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
				method.invoke(display, dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.v("MyDebug", "初始化ScreanAdapter.....................");
		// Passes the final size to the shared ScreenMetrics, even when all three sources failed
		// and the size is 0.
		screenAdapter.initRes(this.getApplicationContext());
		screenAdapter.setScreenScale(screenWidth, screenHeight);
	}

	protected void sendDevCheckSuccessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnotra.broadcast.dev_check_success");
		this.sendBroadcast(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.v("MyDebug", "IControlBaseActivity..........onStart......." + this.toString());
		// Runs in onStart rather than onCreate so the subclass has already set its content view
		// and layout_header can be found.
		adjustHeaderHeight();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.v("MyDebug", "IControlBaseActivity..........onRestart......." + this.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		Logger.v("MyDebug", "IControlBaseActivity..........onResume......." + this.toString());
		AppState.getAppState().setLastDisplayActivity(this.getLocalClassName());

		// Cleared on every resume so the dialogs and broadcasts gated by isStop work again.
		stopped = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
		Logger.v("MyDebug", "IControlBaseActivity..........onPause......." + this.toString());
	}

	/**
	 * Starts false, so before the first onStop the screen counts as visible.
	 */
	private boolean stopped;

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
		Logger.v("MyDebug", "IControlBaseActivity..........onStop......." + this.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (controlApp != null) {
			controlApp.removeCreatedActivity(this);
		}
		Logger.v("MyDebug", "IControlBaseActivity..........onDestroy......." + this.toString());
		// Removes the receiver registered in onCreate; leaving it registered would leak this
		// activity.
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);

		paint = null;

		// Only on app exit is controlApp nulled, which is why sendActionBroadcast checks it for
		// null.
		if (IControlBaseActivity.exiting) {
			WeakRefCleaner.add(controlApp);
			controlApp = null;
		}
		updateHelper = null;
		
		if (homePressWatcher != null) {
			homePressWatcher.stopWatch();
		}
	}

	/**
	 * Activity.isDestroyed exists only from SDK 17, so older systems fall back to the flag set in
	 * onDestroy.
	 */
	@Override
	public boolean isDestroyed() {
		if (NetUtil.getSystemSDKVer() > 16) {
			return super.isDestroyed();
		} else {
			return destroyed;
		}
	}

	protected class BaseBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every live screen gets the exit broadcast, so sendExitBroadcast closes them all.
			if (action.equals("com.elnotra.broadcast.exit")) {
				Logger.i("MyDebug", "收到退出app广播，关闭当前Activity...");
				finish();
			} else if (action.equals("com.elnotra.broadcast.diy_finished")) {
				if (diyDone) {
					finish();
					Logger.i("MyDebug", "收到完成diy广播，关闭diy遥控器所用的Activity...");
				}
			} else if (action.equals("com.elnotra.broadcast.add_controller_finished")) {
				if (addControllerDone) {
					finish();
					Logger.i("MyDebug", "收到完成添加遥控器广播，关闭添加遥控器所用的Activity...");
				}
			} else if (action.equals("com.elnotra.broadcast.add_scene_finished")) {
				if (addSceneDone) {
					finish();
					Logger.i("MyDebug", "收到完成添加场景广播，关闭添加场景所用的Activity...");
				}
			} else if (action.equals("com.elnotra.broadcast.room_config_changed")) {
				if (roomConfigDone) {
					finish();
					Logger.i("MyDebug", "收到完成房间配置广播，关闭所用的Activity...");
				}
			} else if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
				// Wi-Fi状态改变无需处理
			} else if (action.equals("intent_aciton_app_state_changed")) {
				// A stopped screen ignores the app-state change, so a hidden screen never touches
				// its dialog.
				if (stopped) {
					Logger.v("MyDebug", "Activity is onStop  discard the ACTION_SET_BLUETOOTH");
					return;
				}

				// A missing extra counts as foreground, so the dialog is only dismissed when the
				// sender sets ISFOREGROUND to false.
				boolean isForeground = intent.getBooleanExtra("ISFOREGROUND", true);
				Logger.w("MyDebug", "收到app状态改变广播！如果此时等待设备云校验窗口处于显示状态，将其关闭.......isForeground=" + isForeground + ",waitingDevCheckDialog="+ waitingDevCheckDialog);
				if (waitingDevCheckDialog != null) {
					Logger.w("MyDebug", "waitingDevCheckDialog.isShowing=" + waitingDevCheckDialog.isShowing());
				}
				if (!isForeground && waitingDevCheckDialog != null) {
					Logger.v("MyDebug", "关闭等待设备云校验窗口！");
					waitingDevCheckDialog.dismiss();
				}
			} else if (action.equals("action_show_newest_notice")) {
				// Only a visible screen shows the notice. It is read from the local database, so
				// it must already have been stored.
				if (stopped) {
					return;
				}
				CustomDialog.Builder mBuilder = new CustomDialog.Builder(IControlBaseActivity.this, R.style.Dialog_Transparent);
				mBuilder.setIcon(android.R.drawable.ic_menu_info_details);
				SysNotice sysNotice = dataBaseManager.getLocalSysNotice();

				SysNoticeView activityNoticeView = new SysNoticeView(IControlBaseActivity.this, null);
				activityNoticeView.initView(sysNotice);
				mBuilder.setView(activityNoticeView);
				CustomDialog dialog = mBuilder.create();
				dialog.show();
				Logger.e("MyDebug", "正在展示最新的提示信息...........................#############################");
			} else if (action.equals("intent_action_dev_checking_illegality")) { //设备云校验非法时显示toast提示消息
				Toast.makeText(getApplicationContext(), R.string.SckDisplayActivity_dev_check_failure, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Shows a waiting layout with the given tip. A null or empty button text falls back to okText,
	 * and the button is added only when a listener is given, so without one the dialog has no
	 * button. Touching outside never closes it.
	 */
	protected CustomDialog buildWaitingDialog(String txtTip, String txtCancel, DialogInterface.OnClickListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		RelativeLayout mLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.waiting_layout, null);
		TextView tipTextView = (TextView) mLayout.findViewById(R.id.textview_waiting_for_prepare_note);
		tipTextView.setText(txtTip);
		builder.setView(mLayout);
		if (txtCancel == null || txtCancel.equals(""))
			txtCancel = okText;
		if (listener != null)
			builder.setNegativeButton(txtCancel, listener);
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	protected CustomDialog buildWaitingDialog(String txtTip, DialogInterface.OnClickListener listener) {
		return buildWaitingDialog(txtTip, getString(R.string.public_cancel), listener);
	}

	/**
	 * No listener is passed, so the dialog has no button and closes only by back key or by code.
	 */
	protected CustomDialog createWaitingDialog(String txtTip) {
		return buildWaitingDialog(txtTip, null, null);
	}

	/**
	 * cancelable decides whether the back key can close it, since touching outside never can.
	 */
	protected CustomDialog createCancelableWaitingDialog(String txtTip, boolean cancelable) {
		CustomDialog waitingDialog = buildWaitingDialog(txtTip, null, null);
		waitingDialog.setCancelable(cancelable);
		return waitingDialog;
	}

	protected abstract void initViews();

	/**
	 * Re-binds the helper because onDestroy clears it. Unlike the automatic check in onCreate,
	 * this manual path shows a waiting dialog (only when visible and the screen is on) and passes
	 * false.
	 */
	protected void checkVersion() {
		updateHelper = UpdateHelper.getUpdateHelper();
		updateHelper.setUpdateHandler(updateHandler, this.getApplicationContext());
		Logger.d("MyDebug", "checkVersion..............SckDisplayActivity=" + this.toString());
		Logger.d("MyDebug", "checkVersion......mUploadHelper=" + updateHelper.toString());
		updateDialog = buildWaitingDialog(getString(R.string.SckDisplayActivity_update_waiting_dialog_msg), new UpdateWaitingCancelListener(this));

		if (!stopped && controlApp.isScreenOn()) {
			updateDialog.show();
		}
		updateHelper.getNewestVersionInfo(false);

		hasCheckedUpdate = true;
	}

	/**
	 * Compares the installed versionCode with the one from the server. For example, installed 120
	 * against server 125 offers the update, while 125 against 125 reports no new version.
	 * size is the value formatted into the size text. Both dialogs can only be closed by
	 * their buttons.
	 */
	protected void showUpdateDialog(int versionCode, String version, int size, String description, boolean isAutoCheck) {
		Logger.d("MyDebug", "newestVersionCode=" + versionCode + ",newestVersionName=" + version + ",newVersionSize=" + size + ",newVersionInfo=" + description);
		PackageInfo info = getAppPackageInfo();

		int current_versionCode = info.versionCode;
		String current_versionName = "v" + info.versionName;

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setTitle(R.string.public_notice_msg);
		if (updateHelper == null)
			updateHelper = UpdateHelper.getUpdateHelper();
		if (current_versionCode < versionCode) {
			String sizeStr = SizeFormatter.getSizeStr(size);
			String msg = getString(R.string.SckDisplayActivity_update_find_new_version_part_one) + version + "   " + sizeStr
					+ getString(R.string.SckDisplayActivity_update_find_new_version_part_two) + current_versionName
					+ getString(R.string.SckDisplayActivity_update_find_new_version_part_three) + description;
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.SckDisplayActivity_update_btn_update_txt, new UpdateConfirmListener(this, version, sizeStr,
					size));
			builder.setNegativeButton(cancelText, new UpdateCancelListener(this));
			if (!stopped && controlApp.isScreenOn()) {
				CustomDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		} else {
			// Tells the helper the update flow has ended, since no download will follow.
			updateHelper.setUpdatingEnd();
			builder.setMessage(getString(R.string.SckDisplayActivity_update_no_new_version_part_one) + " " + current_versionName + getString(R.string.SckDisplayActivity_update_no_new_version_part_two));
			builder.setNegativeButton(okText, new NoNewVersionListener(this));
			// isAutoCheck suppresses the "no new version" message; the update dialog above is shown
			// regardless of isAutoCheck.
			if (!stopped && !isAutoCheck) {
				CustomDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	// 供外部监听类调用私有的showUpdatingDialog()
	static void accessShowUpdatingDialog(IControlBaseActivity activity) {
		activity.showUpdatingDialog();
	}

	/**
	 * Keeps updatingAppView and updatingDialog in fields so download progress can be shown in the
	 * view and the dialog closed later. The dialog is built even when stopped but shown only when
	 * visible.
	 */
	private void showUpdatingDialog() {
		updatingAppView = new UpdatingAppView(this.getApplicationContext(), null);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setView(updatingAppView);
		builder.setNegativeButton(cancelText, new UpdatingCancelListener(this));
		updatingDialog = builder.create();
		updatingDialog.setCanceledOnTouchOutside(false);
		updatingDialog.setCancelable(false);
		if (!stopped) {
			updatingDialog.show();
		}
	}

	/**
	 * Opens the file with the APK MIME type so the system package installer handles it.
	 */
	protected void installApk(String apkPath) {
		Logger.e("MyDebug", "apkPath=" + apkPath);
		Uri uri = Uri.fromFile(new File(apkPath));
		Intent apkIntent = new Intent(Intent.ACTION_VIEW);
		apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		this.startActivity(apkIntent);
	}

	protected void openUrl(String url) {
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(mIntent);
	}

	/**
	 * Returns null if the package manager cannot find this app's own package.
	 */
	protected PackageInfo getAppPackageInfo() {
		PackageManager pm = getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Call before the flow ends; the flag only changes what this screen does when the diy_finished
	 * broadcast arrives.
	 */
	protected void markDiyFinished() {
		this.diyDone = true;
		Logger.i("MyDebug", "注册diy完成广播的接收...");
	}

	protected void markAddSceneFinished() {
		this.addSceneDone = true;
		Logger.i("MyDebug", "注册添加场景完成广播的接收...");
	}

	protected void markAddControllerFinished() {
		this.addControllerDone = true;
		Logger.i("MyDebug", "注册添加遥控器完成广播的接收...");
	}

	protected void markRoomConfigChanged() {
		this.roomConfigDone = true;
		Logger.i("MyDebug", "注册“房间配置完成”广播接收...");
	}

	/**
	 * Every screen that called markDiyFinished closes on this broadcast.
	 */
	protected void sendDiyFinishedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnotra.broadcast.diy_finished");
		sendBroadcast(intent);
		Logger.i("MyDebug", "发送diy完成广播...");
	}

	protected void sendAddControllerFinishedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnotra.broadcast.add_controller_finished");
		sendBroadcast(intent);
		Logger.i("MyDebug", "发送添加遥控器完成广播...");
	}

	protected void sendRefreshSceneBroadcast(String sceneId) {
		Intent intent = new Intent();
		intent.putExtra("scene_id", sceneId);
		intent.setAction("com.elnotra.broadcast.refrash_scene_info_txtview");
		sendBroadcast(intent);
		Logger.i("MyDebug", "发送刷新场景信息textview的广播");
	}

	protected void sendShowSceneBroadcast(MainActivity.Navigation navigation) {
		Intent intent = new Intent();
		intent.putExtra("intent_params_key_navigation", navigation.value());
		intent.setAction("com.elnotra.broadcast.show_sceneactiviyt");
		sendBroadcast(intent);
	}

	/**
	 * Always aims at the REMOTE navigation value, and adds the careDefaultScene flag in an extras
	 * bundle.
	 */
	protected void sendShowDefaultSceneBroadcast(boolean careDefaultScene) {
		Intent intent = new Intent();
		intent.putExtra("intent_params_key_navigation", MainActivity.Navigation.REMOTE.value());

		Bundle bundle = new Bundle();
		bundle.putBoolean("intent_care_default_scene", careDefaultScene);
		intent.putExtras(bundle);

		intent.setAction("com.elnotra.broadcast.show_sceneactiviyt");
		sendBroadcast(intent);
	}

	protected void sendExitBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnotra.broadcast.exit");
		sendBroadcast(intent);
	}
	
	

	/**
	 * Dropped without notice when this screen is stopped, after exit has cleared controlApp, or
	 * when the screen is off.
	 */
	protected void sendActionBroadcast(String action) {
		if (!isStop() && controlApp != null && controlApp.isScreenOn()) {
			Intent intent = new Intent();
			intent.setAction(action);
			Logger.e("MyDebug", "发出广播.....action="+action);
			sendBroadcast(intent);
		}
	}

	/**
	 * Milliseconds since onCreate; createdTime is only set there, so call it after onCreate.
	 */
	protected void logUsedTime() {
		Date currentTime = new Date();
		long usedTime = currentTime.getTime() - createdTime.getTime();
		Logger.i("MyDebug", "###############################....usedTime -> " + usedTime);
	}

	public static boolean isExiting() {
		return exiting;
	}

	public boolean isStop() {
		return stopped;
	}

	public void setStop(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * Sends the number of the notice already saved, or an empty string when none is saved, then
	 * updates the stored need-load setting.
	 */
	private void loadIxtetroNotice() {
		IxtetroNoticeLoader noticeLoader = IxtetroNoticeLoader.getInstance(getApplicationContext());

		IxtetroNotice notice = AppSettings.getInstance().loadIxtetroNotice();
		String number = notice != null ? notice.getNumber() : "";
		noticeLoader.loadIxtetroNotice(number, (new NoticeLoadedListener(this)));

		AppSettings.getInstance().setNeedLoadIxtetroNotice();
	}

	protected View headerLayout;

	/**
	 * Sets the header height from the layout cell width with integer math, e.g. 40 * 7 / 2 = 140
	 * and 41 * 7 / 2 = 143. Screens without layout_header are left as they are.
	 */
	protected void adjustHeaderHeight() {

		headerLayout = findViewById(R.id.layout_header);
		if (headerLayout != null) {
			ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
			headerParams.height = ScreenMetrics.getScreenAdapter().getLayoutCellWidth() * 7 / 2;
			headerLayout.setLayoutParams(headerParams);
		}
	}
}
