/*
 * Runs an auto-match screen for a chosen brand and machine type. It builds MatchParams from intent
 * extras, fills matchRemotes with candidates (local database first, then pages from
 * RemoteApiClient) and steps matchedIndex through that list, sending each candidate's first key as
 * a test signal. AutoMatcher steps either once per call or in a loop on a background thread, and
 * asks for another page when needLoadNextPage returns true. matchedIndex, matchRemotes,
 * downloading, stopped and lock are shared by the UI thread, loader threads and the matcher loop;
 * UI changes travel as numbered messages to matchHandler. After the user confirms, the chosen
 * remote is fetched or found locally and finishMatch attaches it to a scene.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.AppExecutorManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.ixtetro.icontrol.log.JsonUtils;
import com.elnotra.util.RemoteUtils;
import com.elnotra.util.SendHelper;
import com.elnotra.view.KeyGridAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.model.remote.MatchParams;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.tclfp.TclFpManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoMatchRemoteActivity extends IControlBaseActivity {

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String cls = "AutoMatchControllerActivity";

    //遥控器集合，用于在当前界面反复循环匹配测试，拿到后从网络获取遥控器具体信息
    List<Remote> matchRemotes;
    //发送信号标志
    ImageView sendingFlag;

    //当前匹配到的遥控器到记录，在发送成功后或者下载好文件后，更新界面使用
    Remote currentRemote;
    //在下载文件是，开始动画显示，下载过程中暂停后，如果不恢复，则停止动画
    private boolean downloading;

    /**
     * Read only by the matcher loop: while true the loop still sends test signals but skips
     * posting message 108.
     */
    private boolean matchPaused;
    /**
     * Set under lock while the matcher loop waits on it; stopDownloadingShow calls notifyAll only
     * while this is true.
     */
    private boolean lockedMatching;

    Button doneButton;

    private BroadcastReceiver lightReceiver;

    /**
     * Null-checked in stopDownloadingShow before it is stopped.
     */
    AutoMatcher matcher;
    /**
     * Copied into pageInfo at the start of each page request, after which pageInfo's page index
     * may be rewritten to account for local results.
     */
    int pageIndex;
    /**
     * Monitor shared by the matcher loop, which waits on it at the forward end of the list during
     * a download, and stopDownloadingShow, which wakes it; the loader threads and
     * MatchedRemotesCallback hold it while they add to matchRemotes.
     */
    final Object lock = new Object();

    /**
     * Each ratio times 50, cast to int, gives the page-load thresholds 0, 10 and 25 checked in
     * needLoadNextPage.
     */
    private static final float[] pageLoadRatios = new float[]{0.01f, 0.2f, 0.5f};

    private GridView testKeysGrid;
    KeyGridAdapter testKeysAdapter;

    CustomDialog downloadDialog;

    Handler matchHandler;

    /**
     * When true, backward stepping never triggers a page load, and the matcher loop stops
     * re-fetching an empty list.
     */
    boolean webDataOver;
    private TextView netDisableNotice;

    private ImageView rightImage;
    RelativeLayout backLayout;
    private ImageButton helpButton;
    private ImageButton leftButton;
    private ImageButton rightButton;

    /**
     * Request parameters for matching; built by initMatchParams and mutated per page by
     * getCurPageMatchControllers.
     */
    MatchParams pageInfo;
    private Brand brandInfo;
    //自动匹配过程中选择的界面列表中的遥控器index位置
    int matchedIndex = -1;
    private TextView titleView;
    private ImageView backImage;
    public static AutoMatchRemoteActivity instance;
    /**
     * Count of local database matches; -1 means not queried yet, so the database is asked only
     * once and the value is cached across pages.
     */
    private int localMatchCount = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auto_match_controller);
        this.executorsManager = AppExecutorManager.getExecutorsManager();
        // initMatchParams must run before initViews, because initViews reads pageInfo and
        // brandInfo through initTestKeys and updateTitle.
        initMatchParams();
        initViews();
        AutoMatchRemoteActivity.instance = this;

        // If the control model does not check as 1, the device model is switched to control before
        // the connection is tested.
        if (deviceManager.checkDevice(DevModel.control) != 1) {
            deviceManager.setDevModel(DevModel.control, false);
        }
        boolean devConnected = deviceManager.isDevConnected();
        if (!devConnected) {
            Message msg = new Message();
            msg.what = 105;
            // Always 0 here, since this branch runs only when devConnected is false.
            msg.arg1 = devConnected ? 1 : 0;
            matchHandler.sendMessage(msg);
        } else {
            // With a device present, loading candidates starts at once.
            getMatchedControllers();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // The receiver is registered in initViews through registerLightReceiver; the null check
        // covers a destroy before that ran.
        if (lightReceiver != null) {
            unregisterReceiver(AutoMatchRemoteActivity.this.lightReceiver);
        }
    }

     /**
      * Sets the title bar: with no device it shows a dark red notice and a
      * help button, otherwise a white title built by updateTitle. titleView and helpButton must
      * already be found, and updateTitle needs brandInfo and pageInfo, so it runs after
      * initMatchParams.
      */
     final void showHeaderTitle() {
        Logger.d(cls, "showHeaderTitle.....................############################..................");

        if (!deviceManager.isDevConnected()) {
            titleView.setTextColor(getResources().getColor(R.color.dark_red));
            titleView.setText(R.string.remote_using_no_device_notice);
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(new NoDeviceNoticeClickListener(AutoMatchRemoteActivity.this));
            return;
        } else {
            titleView.setTextColor(Color.WHITE);
            helpButton.setVisibility(View.GONE);
            updateTitle();
        }
    }


    /**
     * Registers a MatchLightReceiver for three light actions and keeps it in lightReceiver so
     * onDestroy can unregister it.
     */
    private void registerLightReceiver() {
        this.lightReceiver = new MatchLightReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_red_light");
        intentFilter.addAction("intent_action_green_light");
        intentFilter.addAction("intent_action_yellow_light");
        this.registerReceiver(this.lightReceiver, intentFilter);
    }

    @Override
    protected void initViews() {
        Logger.d(cls, "initWidget...............................");

        registerLightReceiver();

        // The handler must exist before initTestKeys hands it to KeyGridAdapter and before
        // onCreate posts its first message.
        matchHandler = new AutoMatchHandler(this);

        sendingFlag = ((ImageView) this.findViewById(R.id.imgview_sending_flag));

        helpButton = (ImageButton) this.findViewById(R.id.imgbtn_help);
        titleView = (TextView) this.findViewById(R.id.txtview_title);

        showHeaderTitle();

        this.backLayout = (RelativeLayout) this.findViewById(R.id.linearlayout_back);
        this.backImage = (ImageView) this.findViewById(R.id.iv_back);
        backImage.setOnTouchListener(new ButtonTouchListener(this));
        backImage.setOnClickListener(new BackClickListener(this));

        this.rightImage = ((ImageView) this.findViewById(R.id.imgview_right));

        // initTestKeys below reads default test keys through dataBaseManager, so it is filled in
        // here if still null.
        if( dataBaseManager == null ){
            dataBaseManager = DataBaseManager.getDataBaseManager();
        }

        doneButton = (Button) this.findViewById(R.id.btn_match_done);
        doneButton.setOnClickListener(new DoneClickListener());

        leftButton = (ImageButton) findViewById(R.id.imgbtn_auto_match_left);
        rightButton = (ImageButton) findViewById(R.id.imgbtn_auto_match_right);

        // Each arrow button gets separate long-click, click and touch handlers, all bound to this
        // activity.
        leftButton.setOnLongClickListener(new MatchBackwardLongClickListener(this));
        leftButton.setOnClickListener(new MatchBackwardClickListener(this));
        leftButton.setOnTouchListener(new MatchBackwardStopTouchListener(this));

        rightButton.setOnLongClickListener(new MatchForwardLongClickListener(this));
        rightButton.setOnClickListener(new MatchForwardClickListener(this));
        rightButton.setOnTouchListener(new MatchForwardStopTouchListener(this));

        netDisableNotice = (TextView) findViewById(R.id.txtview_net_disable_notice);
        // Creates the RemoteApiClient singleton with the application context; the returned
        // instance is not kept.
        RemoteApiClient.getInstance(getApplicationContext());
        // The no-network notice reflects connectivity only at the moment the views are built.
        if (!NetUtil.checkNet()) {
            netDisableNotice.setVisibility(View.VISIBLE);
        } else {
            netDisableNotice.setVisibility(View.GONE);
        }
        initTestKeys();
        initSearchAndDIY();
    }

    private void initTestKeys() {
        Logger.d(cls, "initTestKeys...........");

        testKeysGrid = (GridView) this.findViewById(R.id.gridview_auto_match_test_keys);
        // Fallback so the machine type below is always available, even if initViews ran before
        // initMatchParams.
        if (pageInfo == null) {
            initMatchParams();
        }

        MachineType type = MachineType.getType(pageInfo.getMachineType());
        List<RemoteKey> keys = dataBaseManager.loadDefaultTestKeys(type);
        Remote remote = new Remote();
        remote.setKeys(keys);
        // The grid starts on a Remote that holds only the default keys for the machine type and
        // has no id; the adapter gets the activity through a SoftReference and posts to
        // matchHandler.
        testKeysAdapter = new KeyGridAdapter(getApplicationContext(), new SoftReference<AutoMatchRemoteActivity>(this), remote, keys, type, matchHandler);
        testKeysGrid.setAdapter(testKeysAdapter);
    }

    //根据遥控器加载默认测试按键，刷新表格
    final void applyRemote(Remote remote) {
        // Done is disabled on every switch to a different remote; a null remote (outside the
        // list) leaves the grid without keys.
        doneButton.setEnabled(false);
        if (testKeysAdapter != null) {
            testKeysAdapter.setTestKeys(remote == null ? null : remote.getKeys());
            testKeysAdapter.setRemote(remote);
        }
    }

    /**
     * Appends a 1-based position over the list size: matchedIndex 4 with 30 candidates shows "
     * (5/30)", the start value -1 shows " (0/30)", and no list shows " (0/0)".
     */
    private void updateTitle() {
        String indexStr;
        if (matchRemotes == null) {
            indexStr = " (0/0)";
        } else {
            indexStr = " (" + (matchedIndex + 1) + "/" + matchRemotes.size() + ")";
        }
        titleView.setText(getString(R.string.title_match)
                + " "
                + brandInfo.getLocalBrand(Language.getLocalLangue())
                + " "
                + RemoteUtils.getMachineTypeName(MachineType.getType(pageInfo.getMachineType()))
                + indexStr);
    }

    private void decreaseMatchIndex(String caller) {
        // Only decrements; callers bound-check matchedIndex afterwards and wrap it when it leaves
        // the list.
        Logger.d(cls, "mactchIndexReduce.......caller = " + caller + "........####################....... curMatchedIndex \u51cf\u4e00 ");
        matchedIndex--;

    }

    /**
     * Only increments; the matcher checks whether the new index is still inside matchRemotes
     * before sending.
     */
    final void increaseMatchIndex(String caller) {
        Logger.i(cls, "mactchIndexReduce.......caller = " + caller + "..........####################....... curMatchedIndex \u52a0\u4e00 ");
        matchedIndex++;
    }

    //发送测试按键命令
    final void sendTestKey(Remote remote, RemoteKey testKey) {
        // Runs on the caller's thread, which is the matcher thread when stepping automatically; UI
        // changes go through matchHandler messages 2091 and 2092.
        Logger.d(cls, "sendTestKey................................key = " + JsonUtils.toJSONString(testKey) + ",Thread -> " + Thread.currentThread());
        //发送前后各通知一次
        Message msg = matchHandler.obtainMessage(2091);
        matchHandler.sendMessage(msg);

        if (testKey.getProtocol() > 0) {//空调遥控器
            // For these keys the current test state is loaded from RemoteUtils and sent as a full
            // air-remote state, not as a single key code.
            TestKeyState ts = RemoteUtils.loadTestKeyState(remote, testKey);
            sendHelper.sendTestAirRemoteState(remote, testKey, ts);
        } else {
            sendHelper.sendTestKey(remote, testKey);
        }
        Message msg2 = matchHandler.obtainMessage(2092);
        matchHandler.sendMessage(msg2);
        Logger.w(cls, "$$$$$$$$$$$$$$$$$$$$$........matchHandler.send..msg ..SEND_SIGAN_OK...index = " + matchedIndex);
    }

    final void getMatchedControllers() {
        // Posts message 109, then loads on a new thread; each call starts another loader thread.
        Logger.d(cls, "getMatchedControllers....................");
        Message msg = new Message();
        msg.what = 109;
        matchHandler.sendMessage(msg);
        new Thread(new AutoMatchLoadRunnable(this)).start();
    }

    //获取本地和网络上当前页需要匹配的遥控器数据
    final void getCurPageMatchControllers() {
        // Results accumulate in matchRemotes across pages; local rows come first and network rows
        // are appended by MatchedRemotesCallback.
        Logger.d(cls, "getCurPageMatchControllers..........................");

        // Loader threads can run at once (one per getMatchedControllers call), so the list is
        // created and the local rows are checked and added under lock, as MatchedRemotesCallback
        // appends the network rows.
        synchronized (lock) {
            if (matchRemotes == null) {
                matchRemotes = new ArrayList<Remote>();
            }

            // pageIndex is copied in first; when local rows exist, the else branch below may
            // replace it with a network page number.
            pageInfo.setPage_index(pageIndex);
            Logger.w(cls, "getCurPageMatchControllers..............1111111111111...........mPageInfo = " + JsonUtils.toJSONString(pageInfo));

            if (localMatchCount == -1) {//如果本地匹配的最大数量没有加载过
                localMatchCount = DataBaseManager.getDataBaseManager().getMatchedRemoteCount(pageInfo);
            }

            if (localMatchCount > 0) {//本地数据库中有数据，加载到 matchRemotes
                // Local rows are added only while the list holds fewer than localMatchCount
                // entries, so they are loaded once.
                if (matchRemotes.size() < localMatchCount) {
                    Logger.i(cls, "getCurPageMatchControllers........############.....从本地库匹配数据.....");
                    List<Remote> controlsFromLocal = DataBaseManager.getDataBaseManager().getMatchedRemotes(pageInfo, true);
                    if (controlsFromLocal != null && controlsFromLocal.size() > 0) {
                        matchRemotes.addAll(controlsFromLocal);
                    }
                }
            }
        }

        // On page 0 with all local rows loaded, 10 or more local matches post message 101 and skip
        // the network. With fewer, for example 4, the request still goes out with page index 0.
        if (pageInfo.getPage_index() == 0 && matchRemotes.size() >= localMatchCount) {//第一页且本地数据已全部加载
            if (matchRemotes.size() >= 10) {//并且数量不少于10个，那么直接返回这些遥控器
                if (matchHandler != null) {
                    Message msg = matchHandler.obtainMessage(101);
                    matchHandler.sendMessage(msg);
                }
                Logger.i(cls, "getCurPageMatchControllers........############.....本地数据库中匹配到的数量较多，直接返回结果");
                return;
            }
        } else {//否则根据本地数量换算网络请求的页号
            Logger.v(cls, "getCurPageMatchControllers........############.....本地库已经匹配结束，现在从本地云及网络云中获取数据");
            if (localMatchCount > 0) {//如果本地数据库有数据
                int newPageIndex;
                // Converts the page number to skip local rows. With page size 10 and 4 local rows,
                // page 1 becomes ((1+1)*10-4)/10 = 1. With 25 local rows, page 3 becomes
                // (3*10-25)/10 = 0.
                if (localMatchCount < 10) {
                    newPageIndex = ((pageInfo.getPage_index() + 1) * pageInfo.getPage_size() - localMatchCount) / pageInfo.getPage_size();
                } else {
                    newPageIndex = (pageInfo.getPage_index() * pageInfo.getPage_size() - localMatchCount) / pageInfo.getPage_size();
                }

                Logger.w(cls, "getCurPageMatchControllers........############.....新的页号 = " + newPageIndex);
                pageInfo.setPage_index(newPageIndex);
            }
        }

        Logger.w(cls, "getCurPageMatchControllers..............222222222222222............pageInfo=" + JsonUtils.toJSONString(pageInfo));

        RemoteApiClient api = RemoteApiClient.getInstance(getApplicationContext());

        // The network result is handled by MatchedRemotesCallback, which gets this activity and
        // the same api instance.
        api.matchRemotes(pageInfo, new MatchedRemotesCallback(this, api));
    }

    //根据传入的品牌和机器类型初始化匹配参数
    private void initMatchParams() {
        // Each call replaces pageInfo entirely, so per-page state from earlier requests is lost.
        pageInfo = new MatchParams();
        Intent intent = getIntent();

        // The launch type is stored app-wide; finishMatch treats 1 specially and resets it to 0
        // after syncing.
        AppSettings.getInstance().setAppLaunchType(intent.getIntExtra("intent_bundle_key_lounch_type", 0));
        // Machine type defaults to 1 when the extra is absent.
        pageInfo.setMachineType(intent.getIntExtra("intent_params_machine_type", 1));
        Logger.e(cls, "initMatchPamras...................machine_type = " + pageInfo.getMachineType());
        pageInfo.setMatch_diy(true);

        String jsonStr = intent.getStringExtra("intent_params_brand_json");
        // A missing or empty brand extra, or JSON that fails to parse, falls back to
        // Brand.getTopBrand().
        if (jsonStr == null || jsonStr.equals("")) {
            this.brandInfo = Brand.getTopBrand();
        } else {
            try {
                this.brandInfo = JSON.parseObject(jsonStr, Brand.class);
            } catch (Exception e) {
                this.brandInfo = Brand.getTopBrand();
            }

        }

        // 如果是其他品牌或未知品牌的情况，再做匹配
        if (brandInfo.getBrand_number().equals("ffffffffffffffffffffffffffffffff")) {
            // This fixed brand number selects match type 0 and sends no brand numbers.
            pageInfo.setMatch_type(0);
        } else if (brandInfo.getBrand_number().equals("00000000000000000000000000000000")) {
            // This other fixed brand number takes its brand list from an intent extra and selects
            // match type -1.
            pageInfo.setBrand_numbers(intent.getStringArrayListExtra("intent_params_other_brand_numbers"));
            pageInfo.setMatch_type(-1);
        } else {
            // Any other brand matches only its own number, as a one-element list with match type
            // 1.
            pageInfo.setMatch_type(1);
            List<String> brandNums = new ArrayList<String>();
            brandNums.add(brandInfo.getBrand_number());
            pageInfo.setBrand_numbers(brandNums);
        }

        pageInfo.setLangue(Language.getLocalLangue().value());
        Logger.w(cls, "initMatchPamras...........mPageInfo = " + pageInfo);
    }


    //在匹配过程中，更新处于暂停状态的 更多随机遥控器的 测试
    final void refreshTestMoreState() {
        // Syncs the grid with the current matchedIndex: outside the list it applies null, inside
        // it adopts that remote.
        Logger.d(cls, "refrashTestMoreState.........curMatchedIndex = " + matchedIndex);
        if (matchRemotes == null || matchedIndex < 0 || matchedIndex >= matchRemotes.size()) {//已经抵达界面列表的起始处或终止处
            if (matchRemotes == null || matchedIndex < 0 || matchedIndex >= matchRemotes.size()) {
                applyRemote(null);
            }
        } else {
            // The only place in this class that assigns currentRemote, which Done later fetches
            // and finishMatch attaches to a scene.
            currentRemote = matchRemotes.get(matchedIndex);
            applyRemote(currentRemote);
        }
    }

    /* 从网络云获取遥控器信息 */
    private void getMatchedControllerData() {
        Logger.d(cls, "getMatchedControllerData............");
        // With no current remote, the call does nothing.
        if (currentRemote != null) {//客户选择的对应设备申请id，获取全部遥控信息
            Message msg = new Message();
            // A remote already in the local database needs no download; message 1101 is posted
            // straight away.
            if (dataBaseManager.existController(currentRemote.getId())) {//本地数据库已经存在该遥控器
                Logger.d(cls, "getMatchedControllerData...........本地库包含此遥控器.");
                msg.what = 1101;
                matchHandler.sendMessage(msg);
            } else {
                RemoteApiClient api = RemoteApiClient.getInstance(getApplicationContext());
                Logger.d(cls, "getMatchedControllerData............发起请求...........");
                User user = AppSettings.getInstance().getUser();
                // A user who is not logged in is sent as an empty id; the result arrives in
                // DownloadedRemoteCallback.
                api.downloadRemote(currentRemote.getId(), user == null ? "" : user.getId(), new DownloadedRemoteCallback(this));
            }
        }
    }

    final void finishMatch() {
        Intent it;
        // The scene comes from the scene id extra, looked up through remoteStateManager; room
        // number defaults to -1 when absent.
        String sceneId = getIntent().getStringExtra("intent_params_scene_id");
        Scene scene = remoteStateManager.getSceneById(sceneId);
        int room_number = getIntent().getIntExtra("com.ixtetro.icontrol.bundle_data_room_number", -1);

        Logger.w(cls, "finishMatch..............TCL_FP.....room_number = " + room_number);
        // When launched with type 1, the scene is replaced by one found from the room number, and
        // that scene becomes the displayed scene.
        if (AppSettings.getInstance().getAppLaunchType() == 1) {//若该遥控器是用FP发过来的，修改场景的房间号
            scene = TclFpManager.matchSceneByRoomNumber(room_number);
            if (scene != null && scene.getId() != null) {
                IControlApplication.getApplication().setDisplayedSceneId(scene.getId());
            }
        }
        if (scene != null && currentRemote != null) {
            Logger.d(cls, "connect the scene and the controller..");
            boolean alreadyIncluded = false;
            // A remote already in the scene is detected by id. The notice dialog then returns
            // before finish(), so the user stays on this screen.
            for (Remote remote : scene.getRemotes()) {
                if (remote.getId().equals(currentRemote.getId())) {
                    alreadyIncluded = true;
                    break;
                }
            }
            if (alreadyIncluded) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setIcon(android.R.drawable.stat_sys_warning);
                builder.setTitle(R.string.public_dialog_tittle_notice);
                String notice = getString(R.string.SearcheControllers_notice_already_include_ctr_one) + scene.getName() + " " + getString(R.string.SearcheControllers_notice_already_include_ctr_two);
                builder.setMessage(notice);
                builder.setNegativeButton(okText,
                        new AlreadyIncludedCancelListener(this));
                builder.create().show();
                return;
            } else {
                // The stored full remote is read from the database by id, rather than reusing the
                // list entry in currentRemote.
                Remote remote = dataBaseManager.loadRemote(currentRemote.getId());

                if (AppSettings.getInstance().getAppLaunchType() == 1) {//若该遥控器是用FP发过来的，修改场景的房间号(遥控器的房间号也是FP给的)，并上报，然后恢复状态
                    // -1 means the room-number extra was absent, so the overload without a room
                    // number is used.
                    if (room_number != -1) {
                        TclFpManager.getManager(getApplicationContext()).setupDeviceSyncDeviceData(remote, room_number);
                    } else {
                        TclFpManager.getManager(getApplicationContext()).setupDeviceSyncDeviceData(remote);
                    }

                    // Resetting to 0 stops later matches in this session from syncing again.
                    AppSettings.getInstance().setAppLaunchType(0);//修改匹配完成
                    Toast.makeText(getApplicationContext(), R.string.tcl_push_txt_syn_remote, Toast.LENGTH_SHORT).show();
                }

                // Disabled and feature keys and default positions are filled in before the remote
                // is stored in the scene.
                dataBaseManager.fillDisableAndFeatureKeys(remote);
                dataBaseManager.fillDefaultPositions(remote);

                Logger.e(cls, "realCtr.getCtrModel().isMultiModel()=" + remote.getModel().isMultiModel());
                // White style, the same skin passed to AddSceneActivity in the no-scene branch.
                remote.setStyle(RemoteStyle.white.value());
                // 将遥控器信息更新到数据库中
                dataBaseManager.addRemoteToScene(scene, remote);
                // The in-memory scene list is updated as well, so the duplicate check above sees
                // this remote on a later pass.
                scene.getRemotes().add(remote);
                // 设置到默认显示 遥控器
                controlApp.setDisplayedRemoteId(remote.getId());
                // When a room config is being edited, it receives the new remote id and the flow
                // returns to RoomConfigEditActivity. Otherwise MainActivity is started with
                // CLEAR_TOP.
                if (controlApp.getEditingRoomConfig() != null) {//新增遥控，设置的时候将当前遥控器赋值
                    controlApp.getEditingRoomConfig().setRemote_id(remote.getId());
                    it = new Intent(AutoMatchRemoteActivity.this, RoomConfigEditActivity.class);
                } else {
                    it = new Intent(AutoMatchRemoteActivity.this, MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(it);
                // Earlier selection screens are closed through their static instances, which are
                // nulled so they are not finished twice.
                if (BrandSelectActivity.instance != null) {
                    BrandSelectActivity.instance.finish();
                    BrandSelectActivity.instance = null;
                }

                if (MachineTypeSelectActivity.instance != null) {//关闭机器类型选择界面
                    MachineTypeSelectActivity.instance.finish();
                    MachineTypeSelectActivity.instance = null;
                }

                // Air conditioners also get a state entry in remoteStateManager.
                if (remote.getMachine().getMachineType() == MachineType.air_conditioner) {//是空调，则添加空调遥控器
                    remoteStateManager.addAirRemoteState(remote);
                }

                sendAddControllerFinishedBroadcast();
                sendRefreshSceneBroadcast(scene.getId());
            }
        } else if (currentRemote != null) {
            // With no scene, the chosen remote id and white skin go to AddSceneActivity; this
            // activity then finishes as in the attach branch.
            Logger.d(cls, "go to create a new scene ...");
            Intent intent = new Intent(this, AddSceneActivity.class);
            intent.putExtra("intent_params_selected_remote_id", currentRemote.getId());
            intent.putExtra("intent_params_selected_remote_skin", RemoteStyle.white.value());
            startActivity(intent);
        }
        finish();
    }

    /**
     * Only logs; no sending indicator is shown.
     */
    final void startSendingShow() {
        Logger.d(cls, "startSendingShow...............");
    }

    private void stopSendingShow() {
        Logger.v(cls, "stopSendingShow...............");
    }

    /**
     * Setting downloading keeps the matcher loop alive at index -1 and makes it wait on lock at
     * the forward end of the list. rightImage's drawable must be an AnimationDrawable for the cast
     * below.
     */
    final void startDownloadingShow() {
        downloading = true;
        Logger.d(cls, "startDownloadingShow...............");
        rightImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) rightImage.getDrawable()).start();
    }

    final void stopDownloadingShow() {
        Logger.d(cls, "stopDownloadingShow..............@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@......isLockedMaching=" + lockedMatching);
        // Clears downloading and wakes a waiting matcher under lock, so a matcher about to wait
        // sees the cleared flag and one already waiting gets the notify.
        synchronized (AutoMatchRemoteActivity.this.lock) {
            AutoMatchRemoteActivity.this.downloading = false;
            if (lockedMatching) {
                AutoMatchRemoteActivity.this.lock.notifyAll();
            }
        }
        Logger.i(cls, "stopDownloadingShow.............停止动画，隐藏下载图示");
        ((AnimationDrawable) rightImage.getDrawable()).stop();
        rightImage.setVisibility(View.GONE);

        if (AutoMatchRemoteActivity.this.matchedIndex == -1 && (matchRemotes == null || matchRemotes.size() == 0)) {//在等待中，停止循环测试
            if (matcher != null) {
                matcher.stopMatch();
            }
        }
    }


    /**
     * Returns whether another page should be loaded. Backward with
     * webDataOver is always false. Otherwise, for thresholds 0, 10 and 25 it returns true when
     * stepping forward with matchedIndex % 50 equal to a threshold and fewer than 50 entries from
     * matchedIndex to the end, or when the list is shorter than a threshold. Example: 40 entries,
     * forward, index 10 gives 10 % 50 = 10 and 40 - 10 = 30 < 50, so true. Any list under 25
     * entries is true in either direction.
     */
    final boolean needLoadNextPage(MatchDirection direction) {
        Logger.v(cls, "needLoadNextPage...................................");

        if (webDataOver && direction == MatchDirection.BACKWARD) {
            Logger.w(cls, "needLoadNextPage...................................isWebDataOver=" + webDataOver);
        } else {
            for (float pageLoadRatio : pageLoadRatios) {
                int loadThreshold = (int) (50 * pageLoadRatio);
                int localMatchRemotesCount = 0;
                if (matchRemotes == null) {
                    localMatchRemotesCount = 0;
                } else {
                    localMatchRemotesCount = matchRemotes.size();
                }
                if ((direction == MatchDirection.FORWARD && (matchedIndex % 50 == loadThreshold) && (localMatchRemotesCount - matchedIndex) < 50) ||//匹配进度到达阈值且列表中剩余待匹配遥控器不足50个
                        localMatchRemotesCount < loadThreshold
                        ) {//本地待匹配遥控器少于阈值
                    Logger.i(cls, "needLoadNextPage..................................ture");
                    return true;
                }
            }
            Logger.e(cls, "needLoadNextPage..................................false");
        }

        return false;
    }


    /**
     * FORWARD increments matchedIndex and BACKWARD decrements it, in both the loop and single-step
     * paths.
     */
    enum MatchDirection {
        FORWARD,
        BACKWARD
    }

    /**
     * Steps through matchRemotes sending test signals, either once per matchOnce call or in
     * doMatch's loop. stopped starts true and is cleared by startMatch; stopMatch sets it
     * again. The constructor fills deviceManager and sendHelper from their singletons when they
     * are still null.
     */
    class AutoMatcher {
        ExecutorService executor;
        boolean stopped = true;

        public AutoMatcher() {
            if (deviceManager == null) {
                deviceManager = DeviceManager.getDeviceManager();
            }

            if (sendHelper == null) {
                sendHelper = SendHelper.getSendHelper();
            }

            executor = Executors.newSingleThreadExecutor();
        }

        //一页一页地，去发送对应的信号，
        void doMatch(MatchDirection direction) {

            // Tries the control device model first and reports message 105 with arg1 0 when no
            // device is connected. If the model still does not check as 1, message 103 is posted
            // and nothing is sent.
            Logger.d(cls, "matchController............");
            //判断此时是否有已发现设备，没有则提醒选择发现设备
            if (deviceManager.checkDevice(DevModel.control) != 1) {
                deviceManager.setDevModel(DevModel.control, false);
            }

            boolean discovered = deviceManager.isDevConnected();
            if (!discovered) {
                Message msg = new Message();
                msg.what = 105;
                msg.arg1 = discovered ? 1 : 0;
                matchHandler.sendMessage(msg);
            } else {
                //判断当前是否已经获取到“待测试遥控器集合”，没有则联网获取
                if (deviceManager.checkDevice(DevModel.control) == 1) {
                    Logger.d(cls, "matchController............判断当前是否已经获取到“待测试遥控器集合”，没有则联网获取");
                    //如果从网络获取得到的结果为空，则再次从网络获取
                    if ((matchRemotes == null || matchRemotes.size() == 0) && !webDataOver) {
                        Logger.d(cls, "matchController............matchControllers == null || matchControllers.size() == 0.....isWebDataOver=false.....");
                        getMatchedControllers();
                    }
                    //循环发送测试信号
                    int count = 0;//下载完成后再给一次循环机会的标志
                    // Keeps looping while not stopped, while still at index -1 with a download
                    // running, or for one extra pass flagged by count. After stopMatch with an
                    // empty list during a download, it therefore keeps polling every 300 ms.
                    while (!stopped || (matchedIndex == -1 && downloading) || count != 0) {
                        Logger.d(cls, "循环发送测试信号.......~!@#$%^&*()_+.........curMatchedIndex = " + matchedIndex + ",Thread -> " + this);
                        //至少加载了1条遥控器数据，即可开始发送
                        if (matchRemotes == null || matchRemotes.size() == 0) {
                            // An empty list is polled every 300 ms. If data shows up after a stop,
                            // count = 1 grants one more pass so it can still be used.
                            try {
                                Thread.sleep(300L);
                                if (matchRemotes != null && matchRemotes.size() > 0 && stopped) {//已停止，但此时遥控器数据已加载
                                    Logger.i(cls, "循环发送测试信号...............暂停后遥控器已经下载好了。如果这时循环条件不符合了，给予再次循环的机会");
                                    count = 1;
                                }
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-empty list clears the flag, so the extra pass happens at most
                            // once.
                            count = 0;
                        }

                        Logger.v(cls, "开始匹配................curMatchedIndex = " + matchedIndex);

                        if (!matchPaused && !stopped) {
                            Message msg = new Message();
                            msg.what = 108;
                            matchHandler.sendMessage(msg);
                        }

                        //检查是否需要加载下一页遥控器
                        if (needLoadNextPage(direction)) {
                            // The page check runs before the index moves in this loop, but after
                            // it in matchOnce.
                            getMatchedControllers();
                        }

                        Logger.i(cls, "#############.............curMatchedIndex = " + matchedIndex);
                        // The index moves first and is bound-checked next; out-of-range values are
                        // corrected in the else branch further down.
                        if (direction == MatchDirection.FORWARD) {
                            Logger.d(cls, "#############........FORWARD......mactchIndexIncrease()");
                            AutoMatchRemoteActivity.this.increaseMatchIndex("matchController");
                        } else {//BACKWARD
                            Logger.d(cls, "#############....@@....BACKWARD......mactchIndexReduce();");
                            AutoMatchRemoteActivity.this.decreaseMatchIndex("matchController");
                        }
                        Logger.w(cls, "#############.......游标变动后.....curMatchedIndex = " + (matchedIndex) + " , matchRemotes.size() = " + matchRemotes.size());

                        // In range: the candidate's first key is sent, then the thread sleeps 300
                        // ms. All three delay branches use the same 300 ms.
                        if (matchedIndex >= 0 && matchedIndex <= matchRemotes.size() - 1) {//当前选中遥控器
                            Remote remote = matchRemotes.get(matchedIndex);
                            Logger.e(cls, "@@@@@@@@@@@@@@@@@@@@@@@@@....有效遥控器，准备发送测试信号......remote.id = " + remote.getId());
                            matchRemote(remote);
                            try {
                                Date sdt = new Date();
                                if (direction == MatchDirection.FORWARD) {
                                    if (matchRemotes.size() < 20) {
                                        Logger.d(cls, "%%%%%%%%%%%%%%%%%%%%%,..........暂停...........MATCH_DELAY_FORWARD_SLOW.");
                                        Thread.sleep(300L);
                                    } else {
                                        Logger.d(cls, "%%%%%%%%%%%%%%%%%%%%%,..........暂停...........MATCH_DELAY_FORWARD_QUICK.");
                                        Thread.sleep(300L);
                                    }
                                } else {
                                    Logger.d(cls, "%%%%%%%%%%%%%%%%%%%%%,..........暂停...........MATCH_DELAY_BACKWARD.");
                                    Thread.sleep(300L);
                                }

                                Date edt = new Date();
                                Logger.d(cls, "%%%%%%%%%%%%%%%%%%%%%,..........暂停..用时 -> " + (edt.getTime() - sdt.getTime()) + " 毫秒");
                            } catch (InterruptedException e) {
                                Logger.d(cls, "%%%%%%%%%%%%%%%%%%%%%,..........暂停...........InterruptedException.");
                                e.printStackTrace();
                            }
                        } else {
                            Logger.e(cls, "matchController.....XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX....非发送");
                            if (direction == MatchDirection.FORWARD) {
                                // Past the forward end during a download, the index steps back to
                                // the last entry and the thread waits on lock until
                                // stopDownloadingShow wakes it. Example: 20 entries, the index
                                // reaches 20, drops to 19, and a page of 10 arrives; since 19 < 29
                                // the index stays 19 and the next pass sends entry 20.
                                if (downloading) {//正向到底，现在还需要界面匹配遥控器数量
                                    decreaseMatchIndex("matchController..非发送");
                                    try {
                                        synchronized (AutoMatchRemoteActivity.this.lock) {
                                            lockedMatching = true;//锁匹配信号，等待下载完成。
                                            Logger.e(cls, "matchController.................正向匹配到底，处于下载状态，等待................");
                                            while (downloading) {
                                                AutoMatchRemoteActivity.this.lock.wait();
                                            }
                                            lockedMatching = false;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //到最后匹配状态。下载结束，以及此时有待发送遥控器，那么继续发送
                                if (matchedIndex < matchRemotes.size() - 1) {
                                    // An index of -1 is moved to 0 here; any other index inside
                                    // the list is kept.
                                    Logger.w(cls, "@@@@@@@@@........下载结束后，当前匹配位置还处于底部，则从头匹配，否则继续向前匹配.....curMatchedIndex=0;");
                                    if (matchedIndex == -1) {
                                        matchedIndex = 0;
                                    }
                                } else {
                                    // No new entries: the index wraps to -1, so the next increment
                                    // restarts at entry 0.
                                    Logger.w(cls, "@@@@@@@@@..!!......下载结束后，当前匹配位置还处于底部，则从头匹配，否则继续向前匹配.....curMatchedIndex = -1");
                                    matchedIndex = -1;
                                }
                            } else {
                                // Past the backward start, the index jumps to the size, so the
                                // next decrement lands on the last entry; with 20 entries, index
                                // 20 then 19.
                                matchedIndex = matchRemotes.size();
                            }
                        }
                    }

                    // Message 107 is posted only once the loop exits.
                    Message msg2 = new Message();
                    msg2.what = 107;
                    matchHandler.sendMessage(msg2);
                } else {
                    Message msg3 = new Message();
                    msg3.what = 103;
                    matchHandler.sendMessage(msg3);
                }
            }
        }

        public void stopMatch() {
            // The loop sees the flag at its next condition check but keeps running while a
            // download is pending at index -1 or the extra pass is flagged.
            stopped = true;
            executor.shutdown();
            stopSendingShow();
        }

        public void startMatch(MatchDirection direction) {
            stopped = false;
            // Each call starts a new thread with StartMatchRunnable.
            new Thread(new StartMatchRunnable(this, direction)).start();
        }

        //单次匹配遥控器
        public void matchOnce(MatchDirection direction) {
            // Moves the index, checks for another page, then sends one signal, wrapping in the
            // same call. Example: with 20 entries, forward from 19 reaches 20, which is out of
            // range; since 20 < 19 is false it wraps to 0 and sends entry 0. Backward from 0 goes
            // to -1 and is set to 19. With an empty list nothing is sent and message 107 is not
            // posted.
            Logger.v(cls, "mactchOnce.........开始匹配................curMatchedIndex = " + AutoMatchRemoteActivity.this.matchedIndex);
            Logger.i(cls, "mactchOnce.............#############.............curMatchedIndex = " + (matchedIndex));

            if (direction == MatchDirection.FORWARD) {
                AutoMatchRemoteActivity.this.increaseMatchIndex("mactchOnce");
            } else {
                AutoMatchRemoteActivity.this.decreaseMatchIndex("mactchOnce");
            }
            if (needLoadNextPage(direction)) {
                getMatchedControllers();
            }

            if (matchRemotes == null || matchRemotes.size() == 0) {
                //导致了加载，但是目前没反应，等待加载结束
            } else {
                if (matchedIndex >= 0 && matchedIndex <= matchRemotes.size() - 1) {//当前选中界面
                    Remote remote = matchRemotes.get(matchedIndex);
                    Logger.w(cls, "@@@@@@@..........remote.id = " + remote.getId());
                    matchRemote(remote);
                } else {
                    if (direction == MatchDirection.FORWARD) {
                        if (matchedIndex < matchRemotes.size() - 1) {
                            Logger.w(cls, "@@@@@@@@@........下载结束后，当前匹配位置还处于底部，则从头匹配，否则继续向前匹配.....curMatchedIndex=0;");
                            if (matchedIndex == -1) {
                                matchedIndex = 0;
                            }
                        } else {
                            Logger.w(cls, "@@@@@@@@@..!!......下载结束后，当前匹配位置还处于底部，则从头匹配，否则继续向前匹配.....curMatchedIndex = -1");
                            matchedIndex = 0;
                        }
                    } else {
                        matchedIndex = matchRemotes.size() - 1;
                    }
                    Remote remote = matchRemotes.get(matchedIndex);
                    Logger.w(cls, "@@@@@@@..........remote.id = " + remote.getId());
                    matchRemote(remote);
                }//一次循环结束，并未处于界面列表之中
                Message msg = new Message();
                msg.what = 107;
                matchHandler.sendMessage(msg);
                Logger.e(cls, "mactchOnce.............#############.............curMatchedIndex = " + matchedIndex);
            }
        }

        private void matchRemote(Remote remote) {
            // Only the first key is tested. A null remote or an empty key list skips sending, but
            // message 106 is still posted.
            if (remote == null || remote.getKeys() == null || remote.getKeys().size() == 0) {
                Logger.e(cls, "matchRemote..............遥控器或按键集合为空............remote == null || remote.getKeys() == null || remote.getKeys().size() == 0");
            } else {
                RemoteKey key = remote.getKeys().get(0);//遥控器测试第一个按键
                sendTestKey(remote, key);
            }

            Message showIndex = new Message();
            showIndex.what = 106;
            // The handler gets a 1-based position as a string; matchedIndex 4 sends "5".
            showIndex.obj = String.valueOf(matchedIndex + 1);
            matchHandler.sendMessage(showIndex);
        }

    }

    //完成匹配按钮监听
    private class DoneClickListener implements View.OnClickListener {

        /**
         * One waiting dialog is created on first use and reused on later clicks, then the chosen
         * remote's data is fetched or looked up locally.
         */
        @Override
        public void onClick(View v) {
            if (downloadDialog == null) {
                downloadDialog = createWaitingDialog(getString(R.string.auto_match_test_more_download_controller_data));
            }
            downloadDialog.show();

            getMatchedControllerData();
        }
    }

    private void initSearchAndDIY() {
        // Binds the search and DIY buttons; each touch listener gets its own button, and each
        // click listener gets this activity.
        Logger.d(cls, "initSearchAndDIY..........................................");
        Button btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnTouchListener(new BlueTextTouchListener(this, btnSearch));
        btnSearch.setOnClickListener(new OpenRemotesLibClickListener(AutoMatchRemoteActivity.this));
        Button btnDiy = (Button) findViewById(R.id.btn_diy);
        btnDiy.setOnTouchListener(new GrayTextTouchListener(this, btnDiy));
        btnDiy.setOnClickListener(new OpenDiyStepOneClickListener(AutoMatchRemoteActivity.this));
    }
}
