/*
 * Splash screen that shows a vendor-specific logo, sets the launch flags and blocks the back key
 * while a background WelcomeInitRunnable does startup work. Navigation is decided in
 * loadDataAndNavigate: it loads application data, starts WelcomeLoadTask, and posts either
 * MSG_AUTO_MATCH_ROOM or MSG_GO_MAIN to a WelcomeHandler. A receiver registered in onCreate and
 * unregistered in onDestroy turns the data-moving broadcast into MSG_UPDATE_DATA for the same
 * handler. uploadCachedSerialNumbers pushes cached remote serial numbers to the server when a
 * network is available.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotra.entity.VendorType;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.ScreenMetrics;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WelcomeActivity extends IControlBaseActivity {

    /**
     * Sent to the handler by UpdateReceiver when the data-moving broadcast arrives.
     */
    static int MSG_UPDATE_DATA = 1;
    private UpdateReceiver myBroadcastReceiver;
    private ImageView logoImageView;

    private Handler handler;

    TextView updatingNoteView;
    static int MSG_GO_NAVIGATION = 122;


    /**
     * Navigation messages posted by loadDataAndNavigate; for MSG_AUTO_MATCH_ROOM arg1 carries the
     * room number from the launch intent, and for MSG_GO_MAIN arg1 is 1 only on a first run of a
     * non-IXTETRO vendor.
     */
    static int MSG_GO_MAIN = 1222;
    static int MSG_AUTO_MATCH_ROOM = 1223;

    private TextView markTextView;

    private TextView engineNoticeView;

    /**
     * Static flag set true in onCreate; nothing in this class resets it.
     */
    public static boolean started = false;

    /**
     * Wall-clock milliseconds captured just before the init thread starts.
     */
    long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        previousActivityName = "WelcomeActivity";
        Logger.i("WelcomeActivity", "WelcomeActivity...onCreate.....####################################.....进入APP.............1");

        super.onCreate(savedInstanceState);

        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setAutoLocation(false);

        Logger.i("WelcomeActivity", "WelcomeActivity...onCreate.....####################################.....进入APP.............2");


        // Both flags are set before any view is built, so a relaunch does not carry over an
        // earlier exiting state.
        started = true;
        exiting = false;

        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_activity_welcome);

        AppSettings settings = AppSettings.getInstance();

        settings.setPopupAds(false);// 在欢迎界面禁止广告显示


        initViews();

        Logger.d("WelcomeActivity", "********************初始化数据库升级广播接收................................");
        // Registered here and unregistered in onDestroy; the null check there covers a destroy
        // that happens before this line runs.
        myBroadcastReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_intent_moving_data_for_update");
        registerReceiver(myBroadcastReceiver, filter);

        // The handler is assigned after the receiver is registered, but onReceive runs on the main
        // thread too, so it cannot run before onCreate returns and see a null handler.
        handler = new WelcomeHandler(this);

        // Caches the key image size for the current screen in a static field on the application
        // class.
        IControlApplication.keyImgSize = ScreenMetrics.getScreenAdapter().getKeyImgSize();


        Logger.e("WelcomeActivity", "TimerTask -----start");
        startTime = new Date().getTime();

        // Startup work runs on its own thread so the splash layout can render meanwhile.
        new Thread(new WelcomeInitRunnable(this)).start();

        //统计使用量
        if (AppSettings.getInstance().isNeedUploadAppUsed()) {
            // Usage is reported only while the settings still flag it as needed.
            RemoteApiClient.getInstance(getApplicationContext()).app_used();
        }
    }


    @Override
    public void onBackPressed() {
        //不要在欢迎界面允许点返回键的
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("WelcomeActivity", "onStart......................this = " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as stopped as soon as it leaves the foreground.
        this.setStop(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null only if onCreate stopped before registering, in which case there is
        // nothing to unregister.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        Logger.i("WelcomeActivity", "onResume......................this = " + this);
    }


    /**
     * Loads application data on the calling thread and starts WelcomeLoadTask on a new thread. It
     * then picks a destination from the launch intent and the settings and posts it to handler,
     * where WelcomeHandler acts on it.
     */
    final void loadDataAndNavigate() {
        controlApp.loadNecessaryData();


        controlApp.loadInfo();


        new Thread(new WelcomeLoadTask(this)).start();


        // Stays 0 when the intent has no extras, which leads to MSG_GO_MAIN. For example, launch
        // type 2 with room number 5 posts MSG_AUTO_MATCH_ROOM with arg1 = 5.
        int launch_type = 0;
        if (getIntent().getExtras() != null) {
            launch_type = getIntent().getIntExtra("intent_bundle_key_lounch_type", 0);
        }
        if (launch_type != 0) {
            Logger.w("WelcomeActivity", "WelcomeActivity..........timerTask......跳转..AutoMatchRemoteActivity..");
            android.os.Message msg = handler.obtainMessage(MSG_AUTO_MATCH_ROOM);
            // getExtras() cannot be null here, because launch_type is only non-zero when extras
            // exist; a missing room key yields 0.
            msg.arg1 = getIntent().getExtras().getInt("com.ixtetro.icontrol.bundle_data_room_number");
            Logger.w("WelcomeActivity", "WelcomeActivity......timerTask.......TCL_FP.....room_number = " + msg.arg1);
            handler.sendMessage(msg);
        } else {
            boolean isFirstRun = AppSettings.getInstance().isFirstRun();

            // A first run on a IXTETRO build sends MSG_GO_MAIN with arg1 left at 0. A first run on
            // any other vendor sets arg1 to 1 below, and later runs send 0 for every vendor.
            if (isFirstRun
                    && IControlApplication.vendorType == VendorType.IXTETRO
                    ) {
                Logger.w("WelcomeActivity", "WelcomeActivity..........timerTask......跳转..NavigationActivity..");
                android.os.Message msg = handler.obtainMessage(MSG_GO_MAIN);
                handler.sendMessage(msg);

            } else {
                Logger.w("WelcomeActivity", "startLoad.......................................跳转到主页");
                android.os.Message msg = handler.obtainMessage(MSG_GO_MAIN);


                //首次运行时通过arg1告知WelcomeHandler
                if (isFirstRun) {
                    msg.arg1 = 1;
                }

                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void initViews() {
        logoImageView = (ImageView) findViewById(R.id.imgview_welcome_logo);

        engineNoticeView = (TextView) findViewById(R.id.txtview_ixtetro_engine_notice);
        engineNoticeView.setVisibility(View.GONE);

        // TCL builds reuse the ZTE logo, and any vendor without a case gets the generic welcome
        // image.
        switch (IControlApplication.vendorType) {
            case ZTE:
                logoImageView.setImageResource(R.drawable.welcome_img_zte);
                break;
            case CW:
                logoImageView.setImageResource(R.drawable.img_welcome_cw);
                break;
            case TCL:
                logoImageView.setImageResource(R.drawable.welcome_img_zte);
                break;
            default:
                logoImageView.setImageResource(R.drawable.welcome_img);
                break;
        }


        updatingNoteView = (TextView) findViewById(R.id.txtView_welcome_updating_note);

        markTextView = (TextView) findViewById(R.id.wel_txt_mark);

        // Posting defers WelcomeTitleTopSaver until after the current layout pass, so it runs once
        // the view has been measured.
        markTextView.post(new WelcomeTitleTopSaver(this));
    }


    /**
     * 有网络时上传缓存的控制器云码并清除缓存
     */
    final void uploadCachedSerialNumbers() {
        // Keys are irdId values and values are serial numbers; each pair becomes one upload call.
        Map<String, String> controlSerialNumbers = controlApp.getCachedUserRemoteSerialnumbers();
        Set<String> localIrds = controlSerialNumbers.keySet();
        RemoteApiClient remoteService = RemoteApiClient.getInstance(getApplicationContext());

        // Without a network nothing is uploaded and the cache is kept for a later call. With a
        // network, every entry is handed to an upload call and the cache is then cleared.
        if (NetUtil.checkNet()) {
            if (localIrds != null) {
                Iterator<String> it = localIrds.iterator();
                while (it.hasNext()) {
                    String serialNumber = null;
                    String irdId = it.next();
                    // Entries with a null serial number are skipped, yet they are still dropped
                    // when the cache is cleared.
                    if ((serialNumber = controlSerialNumbers.get(irdId)) != null) {
                        remoteService.upload_user_serialnumber_tjcn(irdId, serialNumber);
                    }
                }
            }
            //清除缓存
            controlApp.clearUserRemoteSerialnumbersCache();
        }
    }


    /**
     * Runs on the main thread and forwards the data-moving broadcast to the handler as
     * MSG_UPDATE_DATA.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("action_intent_moving_data_for_update")) {
                Logger.e("WelcomeActivity", "UpdateBroadcastRecevier................uploding......");

                // Once the activity is destroyed, no message is sent, so the handler does not act
                // on a finished screen.
                if (!WelcomeActivity.this.isDestroyed()) {
                    handler.sendMessage(handler.obtainMessage(MSG_UPDATE_DATA));
                }

            }

        }

    }

}
