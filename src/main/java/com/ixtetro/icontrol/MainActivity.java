/*
 * Builds the app's main screen as an ActivityGroup: a navigation grid plus a container that shows
 * one embedded child activity at a time (remote, TV listing or more). initViews sizes and places
 * the bar from the screen's short side and the app's orientation, then opens the page named in the
 * launch intent through switchActivity. ActionReceiver turns broadcasts into a page-switch
 * message, an exit, a reset of a launch extra, or an adapter refresh. exitApp is the shared exit
 * path for a double back press and the exit broadcasts, and it nulls app so later cleanup is
 * skipped.
 */
package com.ixtetro.icontrol;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elnotra.dev.DeviceManager;
import com.elnotra.util.AppExecutorManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.NavigationAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.log.WeakRefCleaner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends ActivityGroup {

    private DeviceManager deviceManager;
    private ActionReceiver actionReceiver;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press show the toast.
     */
    private long lastBackPressTime = 0;
    private AppExecutorManager executorsManager;
    private Handler handler;
    /**
     * Set to null at the end of exitApp, so a second exit call, and the app cleanup in onDestroy,
     * both do nothing.
     */
    private IControlApplication app;

    public LinearLayout container;
    NavigationAdapter adapter;
    RemoteStateHolder remoteStateManager;
    /**
     * Reported by isDestroyed on API 16 and below in place of the framework value.
     */
    boolean destroyedFlag;

    /**
     * The codes 1 to 3 are the values carried in the "intent_params_key_navigation" extras.
     */
    public enum Navigation {

        REMOTE(1),
        TV(2),
        MORE(3);
        private final int code;

        Navigation(int value) {
            this.code = value;
        }

        public int value() {
            return code;
        }

        /**
         * Any unknown code falls back to REMOTE, e.g. getNavigation(-1) or getNavigation(0)
         * returns REMOTE.
         */
        public static Navigation getNavigation(int value) {
            if (value == REMOTE.value()) {
                return REMOTE;
            } else if (value == TV.value()) {
                return TV;
            } else if (value == MORE.value()) {
                return MORE;
            } else {
                return REMOTE;
            }
        }

    }

    private Handler messageHandler;

    private GridView topBar;

    /**
     * Static, so every instance shares it; filled again as each main screen is made, for the build
     * the app started as. Its order is the tab order, and its size (3 or 2) divides the bar's
     * dimensions.
     */
    static List<Navigation> navigations = new ArrayList<Navigation>();

    {
        navigations.clear();
        if (NetUtil.getSystemSDKVer() > 10 && !AppSettings.isOverseaVersion()) {
            navigations.add(Navigation.REMOTE);
            navigations.add(Navigation.TV);
            navigations.add(Navigation.MORE);
        } else//海外版或低版本系统不显示频道预告
        {
            navigations.add(Navigation.REMOTE);
            navigations.add(Navigation.MORE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("MainActivity", "onCreate.......................................................");

        setContentView(R.layout.main);
        // The cast requires the application class to be IControlApplication.
        app = (IControlApplication) getApplicationContext();

        app.addCreatedActivity(MainActivity.this);

        executorsManager = AppExecutorManager.getExecutorsManager();


        handler = new ReloadHandler(this);

        // initViews reads the same getVerOrHoz value to choose the bar layout, so orientation and
        // layout stay consistent.
        setRequestedOrientation(app.getVerOrHoz());
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {

        Intent intent = getIntent();
        long startTime = intent.getLongExtra("startTime", 0L);
        Logger.e("MainActivity", "finis init SceneActivity used time = " + (new Date().getTime() - startTime));
        Logger.e("MyDebug", "MainActivity....onCreate....");
        IControlBaseActivity.exiting = false;

        topBar = (GridView) findViewById(R.id.gvTopBar);

        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        Logger.e("MainActivity", "gvTopBar.LayoutParams.width=" + topBarParams.width + ",height=" + topBarParams.height);
        container = (LinearLayout) findViewById(R.id.Container);

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The short side keeps sizes the same in either orientation; for 1080x1920 it is 1080.
        int shortSideLength = ScreenMetrics.screenHeight > ScreenMetrics.screenWidth ? ScreenMetrics.screenWidth : ScreenMetrics.screenHeight;

        // For a 1080 short side this gives 90.
        int titleHeight = shortSideLength / 12;
        int height = 0;
        int width = 0;

        // 横屏时导航栏竖排在右侧，竖屏时横排在底部
        if (app.getVerOrHoz() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || app.getVerOrHoz() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // Landscape: a single column filling the parent's height on the right, 1080/8 = 135
            // wide, with the container placed to its left.
            width = shortSideLength / 8;
            height = (shortSideLength - titleHeight) / navigations.size();
            topBar.setNumColumns(1);
            topBarParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            topBarParams.width = width;
            topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Placing the container relative to topBar needs the grid to have an id from the
            // layout.
            containerParams.addRule(RelativeLayout.LEFT_OF, topBar.getId());
            adapter = new NavigationAdapter(this, navigations);
            topBar.setBackgroundResource(R.drawable.bg_main_gridview_v);
        } else
        {
            // Multiplying before dividing keeps the half: a cell width of 41 gives 287/2 = 143,
            // not 41/2*7 = 140.
            height = ScreenMetrics.getScreenAdapter().getLayoutCellWidth() * 7 / 2;
            width = shortSideLength / navigations.size();
            // One column per tab keeps every tab in a single row along the bottom, with the
            // container above it.
            topBar.setNumColumns(navigations.size());
            topBarParams.height = height;
            topBarParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            topBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            containerParams.addRule(RelativeLayout.ABOVE, topBar.getId());

            adapter = new NavigationAdapter(this, navigations);
            topBar.setBackgroundResource(R.drawable.bg_05);
        }

        Logger.v("MainActivity", "height=" + height + ",width=" + width + ",titleHeight=" + titleHeight + ",shortSideLength=" + shortSideLength);

        Logger.d("MainActivity", "gvTopBar.LayoutParams.width=" + topBarParams.width + ",height=" + topBarParams.height);

        // Setting the edited params back requests a new layout, so the new sizes and rules take
        // effect.
        topBar.setLayoutParams(topBarParams);
        container.setLayoutParams(containerParams);
        topBar.setAdapter(adapter);
        topBar.setOnItemClickListener(new NavItemClickListener(MainActivity.this));

        // A missing extra gives -1, which opens the remote page through the getNavigation
        // fallback.
        int where_going = intent.getIntExtra("intent_params_key_navigation", -1);

        Navigation nextPage = Navigation.getNavigation(where_going);

        // switchActivity does nothing when the adapter already reports this page as displayed.
        switchActivity(nextPage, false, -1);

        app.setAppStarted();

        Logger.e("MainActivity", "nav = " + nextPage);

        // Registered here and unregistered in onDestroy.
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elnotra.broadcast.show_sceneactiviyt");
        filter.addAction("com.elnotra.broadcast.ixtetro_notice_changed");
        filter.addAction("intent_aciton_app_back_ground");
        filter.addAction("com.elnotra.broadcast.exit");
        filter.addAction("intent_action_display_remote_layout_ok");
        registerReceiver(actionReceiver, filter);

        // The receiver's page-switch branch posts its what=9 message to this handler.
        messageHandler = new SwitchActivityHandler(this);

    }


    @Override
    public void onBackPressed() {
        Logger.e("MainActivity", "Back button was pressed..");
        long currentTimePressed = System.currentTimeMillis();

        // Two presses less than 2000 ms apart exit. Presses at 10000 and 11500 exit; presses at
        // 10000 and 12500 show the toast again, and 12500 becomes the new reference.
        if (currentTimePressed - lastBackPressTime < 2000) {
            exitApp();

        } else {
            Toast.makeText(getApplicationContext(), R.string.notice_more_one_back_press_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTimePressed;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys are forwarded only while the TV page's static handler is non-null, as a
            // message whose what is the KeyType value; returning true consumes the key, and
            // otherwise default handling applies.
            if (TvForenoticeGridActivity.zazaHandler != null) {
                Logger.d("MainActivity", "onKeyDown.........KEYCODE_VOLUME_DOWN.......音量减");
                TvForenoticeGridActivity.zazaHandler.sendMessage(TvForenoticeGridActivity.zazaHandler.obtainMessage(KeyType.vol_down.value()));
                return true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (TvForenoticeGridActivity.zazaHandler != null) {
                Logger.d("MainActivity", "onKeyDown.........KEYCODE_VOLUME_UP.......音量加");
                TvForenoticeGridActivity.zazaHandler.sendMessage(TvForenoticeGridActivity.zazaHandler.obtainMessage(KeyType.vol_up.value()));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Sets "sceneisfirstuse" to true with a blocking commit before the application is torn down
     * and this activity finishes.
     */
    private void exitApp() {
        if (app != null) {
            app.setBackPressed(true);
            if (executorsManager != null) {
                executorsManager.setAppActive(false);
            }

            SharedPreferences.Editor editor = getSharedPreferences("users_scene", MODE_PRIVATE)
                    .edit();
            editor.putBoolean("sceneisfirstuse", true);
            editor.commit();

            reserved();
            app.destroy(false);

            WeakRefCleaner.add(app);
            finish();
            app = null;

        }
    }

    /**
     * Only nav changes what is shown; where_flag appears only in the log.
     */
    public void switchActivity(Navigation nav,
                               boolean careDefaultScene,
                               int where_flag) {

        Logger.i("MainActivity", "switchActivity....切换到页面 " + nav + ", where_flag  = " + where_flag);


        // The adapter's displayed page is the guard, so repeated taps on the current tab neither
        // restart nor rebuild anything.
        if (adapter.getDisplayedNavigation() != nav) {
            adapter.refreshNav(nav);

            // Emptying the container first leaves only the new page's view in it.
            container.removeAllViews();

            Intent intent = null;
            switch (nav)      //nav是navigation的枚举
            {

                case TV:
                    intent = new Intent(MainActivity.this, TvForenoticeGridActivity.class);

                    break;
                case MORE:
                    intent = new Intent(MainActivity.this, MoreActivity.class);

                    break;
                case REMOTE:
                default: {
                    // Fetched once and kept for later switches.
                    if (remoteStateManager == null) {
                        remoteStateManager = RemoteStateHolder.getRemoteStateManager();
                    }
                    intent = new Intent(MainActivity.this, RemoteActivity.class);
                    // The first-run flag is read from the host intent and then cleared there, so
                    // only the first remote page started after launch receives true.
                    intent.putExtra("intent_params_first_run", this.getIntent().getBooleanExtra("intent_params_first_run", false));
                    Logger.w("MainActivity", "##########........IntExtra(INTENT_DATA_KEY_DIY_OR_EDIT) = " + this.getIntent().getIntExtra("intent_data_key_diy_or_edit", 0));
                    this.getIntent().putExtra("intent_params_first_run", false);
                    // Defaults to 0; after the remote-layout broadcast the host intent holds -1,
                    // and later remote pages receive that.
                    intent.putExtra("intent_data_key_diy_or_edit", this.getIntent().getIntExtra("intent_data_key_diy_or_edit", 0));
                    break;
                }
            }

            Logger.w("MainActivity", "switchActivity..............intent = " + intent);

            // Every page is started under the same id "subActivity", and its window's decor view
            // fills the emptied container.
            Window window = getLocalActivityManager().startActivity("subActivity", intent);
            container.addView(window.getDecorView(),
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            Logger.i("MainActivity", "切换到页面 " + nav + " 完成");
        }
    }

    /**
     * Dispatches on the broadcast action to the handler, the exit path, the host intent or the
     * adapter.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.elnotra.broadcast.show_sceneactiviyt")) {
                Logger.v("MainActivity", "收到添加DIY完成广播，切换显示到场景界面");

                Message msg = new Message();
                msg.what = 9;
                // A missing navigation extra becomes 0 and a missing login target becomes -1.
                msg.arg1 = intent.getIntExtra("intent_params_key_navigation", 0);
                msg.arg2 = intent.getIntExtra("where_going_after_login", -1);

                // The handler receives its own copy of the broadcast's extras.
                msg.setData(new Bundle(intent.getExtras()));


                // Nothing is posted once the activity reports itself destroyed.
                if (!MainActivity.this.isDestroyed()) {
                    messageHandler.sendMessage(msg);
                }

            } else if ("intent_aciton_app_back_ground".equals(intent.getAction()) ||
                    "com.elnotra.broadcast.exit".equals(intent.getAction())) {
                // The background broadcast and the exit broadcast both lead to the same full exit.
                exitApp();

            } else if ("intent_action_display_remote_layout_ok".equals(intent.getAction())) {
                Logger.w("MainActivity", "###############################................重置 直接进入布局参数.............................");
                // Sets -1 on the host intent so the next remote page opened by switchActivity
                // receives -1 instead of the launch value.
                getIntent().putExtra("intent_data_key_diy_or_edit", -1);
            } else if ("com.elnotra.broadcast.ixtetro_notice_changed".equals(intent.getAction())) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.e("MainActivity", "MainActivity....onRestart....");
    }

    @Override
    protected void onResume() {
        Logger.e("MainActivity", "MainActivity....onResume....");
        super.onResume();
        // Reapplied on every resume so a changed orientation setting takes effect on return.
        setRequestedOrientation(app.getVerOrHoz());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e("MainActivity", "MainActivity....onStop....");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyedFlag = true;

        Logger.e("MainActivity", "MainActivity....onDestroy...." + MainActivity.this.toString());
        // Null only if initViews never ran.
        if (actionReceiver != null)
            unregisterReceiver(actionReceiver);

        if (app != null) {
            app.removeCreatedActivity(MainActivity.this);
        }

        // With the screen off the destroy is treated as leaving the app; after exitApp app is
        // null, so the application is not destroyed a second time here.
        if (app != null && !app.isScreenOn()) {
            Logger.e("MainActivity", "退出应用...");
            reserved();
            WeakRefCleaner.add(app);
            app.destroy(false);
        }
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older systems use the field.
        if (NetUtil.getSystemSDKVer() > 16) {
            return super.isDestroyed();
        } else {
            return destroyedFlag;
        }
    }

    private void reserved() {
    }

    /**
     * Obtains the DeviceManager once, initializing it with the application context only if it
     * reports that it is not yet initialized; later calls reuse the field.
     */
    protected void checkDeviceService() {
        Logger.d("MainActivity", "checkService..................");
        if (deviceManager == null) {
            deviceManager = DeviceManager.getDeviceManager();
            if (!deviceManager.isHasInit()) {
                deviceManager.initDevManager(this.getApplicationContext());
            }

        }

    }

}
