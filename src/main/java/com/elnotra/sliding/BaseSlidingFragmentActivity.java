/*
 * The base of the screens with a side menu (the remote page and the TV guide): the screen's
 * content lies above a menu that toggle() slides into view. Subclasses fill the menu in
 * initSlidingMenu(), which runs once the sliding menu is set up and before their own
 * setContentView. It also hands the remote page the app's shared state (settings, remoteManager,
 * dataStore, executor) and service, which sends IR and opens the app markets.
 */
package com.elnotra.sliding;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DevModel;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.AppExecutorManager;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.IControlBaseActivity;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.Logger;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.starone.icontrol.R;

import java.util.List;

public abstract class BaseSlidingFragmentActivity extends IControlBaseActivity
{
	public static final int REQUEST_CODE_REGISTER = 1001;
	public static final int REQUEST_CODE_DOWNLOAD_CONTROLLER = 1002;

	/**
	 * Set when the app is exiting as this screen is created: the screen then finishes at once and
	 * builds nothing.
	 */
	protected boolean skipCreate;
	protected String activityTag;
	protected SlidingMenu slidingMenu;
	protected IControlApplication settings;
	protected RemoteStateHolder remoteManager;
	protected DataBaseManager dataStore;
	protected AppExecutorManager executor;
	protected Service service;

	private SlidingMenu menu;

	public interface SendIrListener
	{
		void onSent();

		void onError(String msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (isExiting())
		{
			skipCreate = true;
			finish();
			return;
		}
		refreshState();
		menu = new SlidingMenu(this);
		initSlidingMenu();
	}

	protected void initSlidingMenu()
	{
	}

	public SlidingMenu getSlidingMenu()
	{
		return menu;
	}

	@Override
	public void setContentView(int layoutResID)
	{
		menu.setContent(getLayoutInflater().inflate(layoutResID, null));
		super.setContentView(menu);
	}

	public void setBehindContentView(int layoutResID)
	{
		menu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public void toggle()
	{
		menu.toggle();
	}

	/**
	 * Takes the shared state again, since the app may have reloaded it.
	 */
	protected void refreshState()
	{
		settings = IControlApplication.getApplication();
		remoteManager = RemoteStateHolder.getRemoteStateManager();
		dataStore = DataBaseManager.getDataBaseManager();
		executor = AppExecutorManager.getExecutorsManager();
		if (service == null)
			service = new Service();
	}

	protected void notifyAction(String action)
	{
		sendBroadcast(new Intent(action));
	}

	protected CustomDialog createProgressDialog(String tip)
	{
		return createCancelableWaitingDialog(tip, false);
	}

	public class Service
	{
		public boolean isDevConnected()
		{
			return deviceManager.isDevConnected();
		}

		public void sendIR(Remote remote, List<Infrared> infrareds, SendIrListener listener)
		{
			if (!isDevConnected())
			{
				listener.onError("no device");
				return;
			}
			Logger.d(activityTag, "sendIR........." + remote.getId());
			deviceManager.setDevModel(DevModel.control, false);
			sendHelper.send(infrareds);
			listener.onSent();
		}

		public void showPluginGuidePage()
		{
			new CustomDialog.Builder(BaseSlidingFragmentActivity.this).setTitle(R.string.public_notice_msg)
					.setMessage(R.string.plugin_guide_notice).setNegativeButton(R.string.public_ok, null).create().show();
		}

		public void showChooseMarkets()
		{
			startActivity(Intent.createChooser(marketIntent(null), getString(R.string.market_choose_title)));
		}

		public void showGoogleMarket()
		{
			openMarket("com.android.vending");
		}

		public void show360Market()
		{
			openMarket("com.qihoo.appstore");
		}

		public void showTencentMarket()
		{
			openMarket("com.tencent.android.qqdownloader");
		}

		public void showBaiduMarket()
		{
			openMarket("com.baidu.appsearch");
		}

		public void showXiaomiMarket()
		{
			openMarket("com.xiaomi.market");
		}

		private Intent marketIntent(String marketPackage)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			if (marketPackage != null)
				intent.setPackage(marketPackage);
			return intent;
		}

		/**
		 * Without that market on the device, the system's market chooser opens instead.
		 */
		private void openMarket(String marketPackage)
		{
			try
			{
				startActivity(marketIntent(marketPackage));
			}
			catch (ActivityNotFoundException e)
			{
				showChooseMarkets();
			}
		}
	}

	// Members of the remote page (RemoteActivity and its layouts): the extras of the feature-key
	// and air-timer broadcasts, and the signal states of the frame around the remote.

	public static final String INTENT_DATA_CMD = "intent_data_cmd";
	public static final int INTENT_DATA_CMD_DEFAULT = 0;
	public static final int INTENT_DATA_LONG = 1;
	public static final String INTENT_DATA_AIR_REMOTE_TIME = "intent_data_air_remote_time";
	public static final int SIGNAL_STATE_NONE = 0;
	public static final int SIGNAL_STATE_RED = 1;
	public static final int SIGNAL_STATE_YELLOW = 2;
}
