/*
 * Runs an exact-match flow that finds which stored infrared remote works the user's appliance by
 * sending test keys and recording the user's answer for each one. The shared state is mPageInfo, a
 * KeyMatchCondition holding the machine type, the brand filter, the next key type to test, and the
 * ok, wrong and failed marks gathered so far, together with matchingRemotes and its cursor
 * curMatchedIndex. initMatchParams builds the condition from the intent, then
 * loadExactMatchRemotes queries RemoteApiClient for candidate remotes. Answers come back through
 * listener and callback objects that are built with this activity, and progress is reported to
 * matchHandler as numbered messages. When no key type is left, endExactMatch shows the result;
 * loadMatchedRemote and finishMatch then store the chosen remote and attach it to a scene.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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
import com.elnotra.entity.CustomDialog;
import com.elnotra.util.AppExecutorManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.ixtetro.icontrol.log.JsonUtils;
import com.elnotra.util.RemoteUtils;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.view.DialogViewExactMatchAsk;
import com.elnotra.view.MatchStateAdapter;
import com.elnotra.view.remotelayout.KeyView;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.IrMark;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.ixtetro.icontrol.log.InfraredFetcher;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.tclfp.TclFpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExactMatchRemoteActivity extends IControlBaseActivity {

	/**
	 * Assigned in onCreate so that other code can reach the running activity; cleared in
	 * onDestroy.
	 */
	public static ExactMatchRemoteActivity instance ;
			
	private ImageButton helpButton;
	private TextView titleView;
	private RelativeLayout leftBtnLayout;
	ImageView sendingFlag;
	private TextView netDisableNotice;

	private boolean resetRequested = false;
	
	/**
	 * Candidate remotes collected across successive queries; curMatchedIndex points at the one
	 * currently under test.
	 */
	List<Remote> matchingRemotes;
	/**
	 * When non-null, addInMatchingRemotes uses it to skip any remote whose id has already been
	 * added.
	 */
	Map<String, Remote> remoteIdMap;
	/**
	 * Its source is copied into the next query, and loadMatchedRemote downloads or loads it once
	 * matching ends.
	 */
	Remote selectedRemote;
	/**
	 * Stays at -1 before the first candidate is tested, so goNextKey's pre-increment starts at
	 * index 0.
	 */
	int curMatchedIndex = -1;
	/**
	 * Counts, per key type, how many candidates were added while that type was the next key.
	 * doLoadExactMatchedRemotes seeds each entry with 0 so the increments in addInMatchingRemotes
	 * never unbox a null.
	 */
	Map<Integer, Integer> keyMatchCounts;
	/**
	 * The key most recently sent or shown; getAskNotice reads its type to choose the question's
	 * wording.
	 */
	RemoteKey testKey;
	private GridView stateGridView;
	/**
	 * One grid column is created for each type in this list.
	 */
	List<KeyType> matchableKeyTypes;
	private Button undoButton;
	private Button doneButton;
	private TextView doneNoticeView;
	
	static enum MatchState {MATCHING, PERFECT, NONE};
	MatchState matchState = MatchState.MATCHING;

	CustomDialog loadingDialog;
	CustomDialog askDialog;
	DialogViewExactMatchAsk askDialogView;
	private Brand selectedBrand;

	/**
	 * Created in initViews before initTestKeyView hands it to the KeyView. onCreate's message 105
	 * also depends on it being set by then.
	 */
	Handler matchHandler;

	/**
	 * This single condition object is sent with every query and shared with the state grid's
	 * adapter, so changes to it show up on the next refresh.
	 */
	KeyMatchCondition mPageInfo;

	private KeyView testKeyView;
	private TextView testKeyNameView;

	/**
	 * Registered in registerLightReceiver and unregistered in onDestroy.
	 */
	private BroadcastReceiver lightReceiver ; 


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initMatchParams must run before initViews, because the title and the state grid read
		// mPageInfo and selectedBrand.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_exact_match_remote);

		executorsManager = AppExecutorManager.getExecutorsManager();
		
		initMatchParams();
		
		initViews();

		// Must exist before loadExactMatchRemotes runs, since doLoadExactMatchedRemotes reads and
		// seeds it.
		keyMatchCounts = new HashMap<Integer, Integer>();

		instance = this ;
		
		// Switches the device into control mode unless checkDevice already reports 1 for it.
		if (deviceManager.checkDevice(DevModel.control) != 1) {
			deviceManager.setDevModel(DevModel.control, false);
		}

		boolean deviceConnected = deviceManager.isDevConnected();

		// With no device connected nothing is queried. Message 105 is posted instead, and its arg1
		// is always 0 on this branch.
		if (!deviceConnected) {
			Message msg = new Message();
			// device not connected
			msg.what = 105;
			msg.arg1 = deviceConnected ? 1 : 0;

			// Skips posting once the activity has been destroyed.
			if (!this.isDestroyed()) {
				matchHandler.sendMessage(msg);
			}
		} else {
			loadExactMatchRemotes();
		}			
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = getResources().getConfiguration().orientation;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}

		// Only set when initViews has run; this pairs with the registerReceiver call so the
		// receiver is not left registered after the activity is gone.
		if(lightReceiver!=null){
			this.unregisterReceiver(lightReceiver);
		}
	}

	/**
	 * Sets up the header: with no device it shows a red notice and a help
	 * button, otherwise it shows the match title with its progress count.
	 */
	final void showHeaderTitle() {
		Logger.d("ExactMatchRemoteActivity", "showHeaderTitle.....................############################..................");

		if (!deviceManager.isDevConnected()) {
			titleView.setTextColor(getResources().getColor(R.color.dark_red));
			titleView.setText(R.string.remote_using_no_device_notice);
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new HelpClickListener(this));
		} else {
			titleView.setTextColor(Color.WHITE);
			helpButton.setVisibility(View.GONE);
			updateTitle();
		}
	}
	/**
	 * Registers LightStatusReceiver for the red, green and yellow light actions.
	 */
	private void registerLightReceiver(){
		lightReceiver = new LightStatusReceiver(this);
		   IntentFilter intentFilter = new IntentFilter(); 
		   intentFilter.addAction("intent_action_red_light");
		   intentFilter.addAction("intent_action_green_light"); 
		   intentFilter.addAction("intent_action_yellow_light"); 
		   this.registerReceiver(lightReceiver, intentFilter);
	}
	/**
	 * The order matters: the handler must exist before the test key view, and titleView and
	 * helpButton must be found before showHeaderTitle uses them.
	 */
	@Override
	protected void initViews() {
		Logger.d("ExactMatchRemoteActivity", "initWidget...............................");
		registerLightReceiver();
		matchHandler = new ExactMatchHandler(this);
		helpButton = (ImageButton) findViewById(R.id.imgbtn_help);
		titleView = (TextView) findViewById(R.id.txtview_title);
	

		showHeaderTitle();		

		sendingFlag = (ImageView) findViewById(R.id.imgview_sending_flag);
		leftBtnLayout = (RelativeLayout)findViewById(R.id.rlayout_left_btn);
		leftBtnLayout.setOnClickListener(new BackClickListener(this));

		if (dataBaseManager == null) {
			dataBaseManager = DataBaseManager.getDataBaseManager();
		}

		doneNoticeView = (TextView) findViewById(R.id.txtview_exact_match_done_notice);
		doneButton = (Button) findViewById(R.id.btn_match_done);
		doneButton.setOnClickListener(new MatchDoneClickListener(this));

		netDisableNotice= (TextView) findViewById(R.id.txtview_net_disable_notice);
		// Obtains the shared client with the application context before any query is made; the
		// returned instance is not kept here.
		RemoteApiClient.getInstance(getApplicationContext());		
		
		if (!NetUtil.checkNet()) {
			netDisableNotice.setVisibility(View.VISIBLE);
		} else {
			netDisableNotice.setVisibility(View.GONE);
		}

		
		// Both of these read matchHandler and mPageInfo, so they must come last.
		initTestKeyView();
		initStateGrid();
	}

	final void updateTitle() {
		Logger.d("ExactMatchRemoteActivity", "showTitle...............");
		// Shows the cursor as a 1-based position. For example, curMatchedIndex 2 with 10
		// candidates gives " (3/10)"; before anything is loaded the text is " (0/0)", and an index
		// of -1 with a list gives " (0/n)".
		String count = matchingRemotes == null ? " (0/0)" : " (" + (curMatchedIndex+1) + "/" + matchingRemotes.size() + ")";
		titleView.setText(getString(R.string.title_match) + " " + selectedBrand.getLocalBrand(Language.getLocalLangue()) + " " + RemoteUtils.getMachineTypeName(MachineType.getType(mPageInfo.getMachineType())) + count);
		Logger.w("ExactMatchRemoteActivity", "showTitle...............txtview_title.text = " + titleView.getText());
	}



	/**
	 * Blocks the calling thread for about half a second, with messages 2091 and 2092 marking the
	 * start and end of sending. It also stores key as testKey so the question dialog can word
	 * itself for it.
	 */
	final void sendTestKey(final Remote remote, final RemoteKey key) {
		Logger.d("ExactMatchRemoteActivity", "sendTestKey................................key = " + JsonUtils.toJSONString(key)
				+",Thread -> "+Thread.currentThread());		

		testKey = key;
		
		// signal sending started
		matchHandler.sendMessage(matchHandler.obtainMessage(2091));
		
		// A 50 ms vibration is given only when the application allows vibration.
		if(IControlApplication.getApplication().isVibratable()){
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50L);
		}
				
		// A positive protocol means the infrared is built from a TestKeyState loaded for this
		// remote and key. Otherwise the key's own test signal is sent directly.
		if(key.getProtocol()>0){
			TestKeyState state = RemoteUtils.loadTestKeyState(remote, key);
			
			List<Infrared> infrareds = InfraredFetcher.getInstance().fetchAirInfrareds(remote, key, state);
			sendHelper.send(infrareds);
		}else{
			sendHelper.sendTestKey(remote, key);

		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// signal sent
		matchHandler.sendMessage(matchHandler.obtainMessage(2092));
		Logger.w("ExactMatchRemoteActivity", "$$$$$$$$$$$$$$$$$$$$$........matchHandler.send.." + "msg ..SEND_SIGAN_OK...index = "+curMatchedIndex);
	}
	
	/**
	 * Records the current next key type as failed and drops the wrong marks, which belonged to
	 * that key type. It then asks the database for the next type using the updated condition and
	 * posts 3002 so the state views refresh.
	 */
	final void skipKey() {
		int key_type = mPageInfo.getNext_key();
		if (mPageInfo.getFailedKeys() == null) {
			mPageInfo.setFailedKeys(new ArrayList<Integer>());
		}
		if (mPageInfo.getWrongMarks() != null) {
			mPageInfo.setWrongMarks(null);
		}
		mPageInfo.getFailedKeys().add(key_type);
		int next_key = dataBaseManager.getNextExactMatchKeyType(mPageInfo);
		mPageInfo.setNext_key(next_key);
		// key marks changed
		matchHandler.sendMessage(matchHandler.obtainMessage(3002));
	}
	
	final void endExactMatch() {
		Logger.d("ExactMatchRemoteActivity", "endExactMatch...................结算匹配，判断是否可以下载遥控器以完成匹配....." +
				"mPageInfo = " + JsonUtils.toJSONString(mPageInfo));
		// Any confirmed ok mark counts as a perfect result. Otherwise the done button stays
		// disabled.
		if (mPageInfo.getOkMarks() != null && mPageInfo.getOkMarks().size() > 0) {			
			showPerfectState();
		} else {
			showNotMatchedState();
		}

	}

	/**
	 * Stores each (key type, ir mark) pair of the key once, skipping null infrareds, null key
	 * types and ir mark 0. It then clears the wrong marks and moves on to the next key type,
	 * because this key type is now settled.
	 */
	final void addOkKey(RemoteKey key) {
		Logger.d("ExactMatchRemoteActivity", "addOkKey.............key = " + JsonUtils.toJSONString(key));

		// A null key or one without infrareds changes nothing and posts no message.
		if (key == null || key.getInfrareds() == null || key.getInfrareds().size() == 0) {
			return;
		}

		for (Infrared infrared : key.getInfrareds()) {
			if (infrared != null && infrared.getKeyType() != null && infrared.getIr_mark() != 0) {
				if (!mPageInfo.containsOkMark(infrared.getKeyType().value(), infrared.getIr_mark())) {
					if (mPageInfo.getOkMarks() == null) {
						mPageInfo.setOkMarks(new ArrayList<IrMark>());
					}
					IrMark okmark = new IrMark();
					okmark.setKey_type(infrared.getKeyType().value());
					okmark.setIr_mark(infrared.getIr_mark());

					mPageInfo.getOkMarks().add(okmark);
				}
			}
		}

		mPageInfo.setWrongMarks(null);
		
		int next_key = dataBaseManager.getNextExactMatchKeyType(mPageInfo);
		mPageInfo.setNext_key(next_key);
		matchHandler.sendMessage(matchHandler.obtainMessage(3002));

	}

	/**
	 * Unlike addOkKey, this leaves next_key unchanged, so the same key type keeps being tested on
	 * further candidates.
	 */
	final void addWrongKey(RemoteKey key) {		
		addWrongMarks(mPageInfo, key);				
			
	}

	/**
	 * Deduplicates into pageInfo's wrong marks with the same rules as addOkKey, creating the list
	 * on first use. It then posts 3002 so the grid and undo button refresh.
	 */
	final void addWrongMarks(KeyMatchCondition pageInfo, RemoteKey key) {
		Logger.d("ExactMatchRemoteActivity", "addWrongKey.............key = " + JsonUtils.toJSONString(key));

		if (key == null || key.getInfrareds() == null || key.getInfrareds().size() == 0) {
			return;
		}

		for (Infrared infrared : key.getInfrareds()) {
			if (infrared != null && infrared.getKeyType() != null && infrared.getIr_mark() != 0) {
				if (!pageInfo.containsWrongMark(infrared.getKeyType().value(), infrared.getIr_mark())) {
					if (pageInfo.getWrongMarks() == null) {
						pageInfo.setWrongMarks(new ArrayList<IrMark>());
					}
					IrMark wrongMark = new IrMark();
					wrongMark.setKey_type(infrared.getKeyType().value());
					wrongMark.setIr_mark(infrared.getIr_mark());

					pageInfo.getWrongMarks().add(wrongMark);
				}
			}
		}
		
		matchHandler.sendMessage(matchHandler.obtainMessage(3002));
	}

	/**
	 * Enabling the done button here is the only place in this file where it is turned on.
	 */
	private void showPerfectState() {
		doneButton.setEnabled(true);
		doneNoticeView.setText(R.string.exact_match_get_perfect_remote);
		doneNoticeView.setTextColor(Color.GRAY);
		doneNoticeView.setVisibility(View.VISIBLE);		
	}

	private void showNotMatchedState() {
		doneButton.setEnabled(false);
		doneNoticeView.setText(R.string.exact_match_not_matched);
		doneNoticeView.setTextColor(Color.RED);
		doneNoticeView.setVisibility(View.VISIBLE);		
	}

	/**
	 * Shows a placeholder power key on a bare black-style remote before any candidate is loaded.
	 * The KeyView receives matchHandler so that presses on it reach the handler.
	 */
	private void initTestKeyView() {
		testKeyView = (KeyView)findViewById(R.id.keyview_test_key);
		testKeyNameView = (TextView)findViewById(R.id.txtview_test_key_name);

		RemoteKey key = new RemoteKey();
		key.setKeyType(KeyType.power);
		key.setRemarks("AUTO_MACHTCH_TEST_KEY");
		Remote remote = new Remote();
		remote.setStyle(RemoteStyle.black.value());
		testKeyView.setRemote(remote);		
		testKeyView.setStyle(RemoteStyle.black);
		
		testKeyView.setTestKeyHandler(matchHandler);
		testKeyView.setKey(key);
		testKeyNameView.setText(RemoteUtils.getKeyName(key.getKeyType()));
	}

	/**
	 * Builds the view lazily if it has not been created yet; the key name label follows the key's
	 * type.
	 */
	private void refreshTestKeyView(Remote remote, RemoteKey key) {
		if (testKeyView == null) {
			initTestKeyView();
		}

		testKeyView.setRemote(remote);
		testKeyView.setStyle(RemoteStyle.black);
		testKeyView.setKey(key);
		testKeyNameView.setText(RemoteUtils.getKeyName(key.getKeyType()));		
	}

	final void refreshTest(Remote remote, RemoteKey key) {
		Logger.d("ExactMatchRemoteActivity", "refrashTest..........key=" + key);
		testKey = key;
		
		refreshTestKeyView(remote, key);
	}

	/**
	 * Puts the cursor back to -1 so the next goNextKey starts again at the first candidate.
	 */
	final void resetMatching() {
		Logger.d("ExactMatchRemoteActivity", "resetMatching..................重置匹配状态");
		curMatchedIndex = -1;
		resetRequested = true;
	}

	/**
	 * The dialog and its view are built once and then reused. Its three listeners are rebound on
	 * every call because each one captures the current remote and key.
	 */
	final void showAskDialog(Remote remote, RemoteKey key) {

		if (askDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setIcon(R.drawable.img_remote_link);
			builder.setTitle(R.string.exact_match_ask_title);
			askDialogView = new DialogViewExactMatchAsk(getApplicationContext());
			builder.setView(askDialogView);
			askDialog = builder.create();
		}

		String notice = getAskNotice();
		// getAskNotice can return null only when no format branch sets it; in that case the
		// previous notice stays on screen.
		if (notice != null) {
			askDialogView.setNotice(notice);
		}

		askDialogView.setBtnTryAgainOnclickListener(new TryAgainClickListener(this, remote, key));
		askDialogView.setBtnNoOnclickListener(new NoClickListener(this, key));
		askDialogView.setBtnYesOnclickListener(new YesClickListener(this, key));
		if (!askDialog.isShowing()) {
			askDialog.show();
		}
	}

	/**
	 * Marks the rejected key as wrong, then moves to the next candidate whose first key has
	 * infrareds and sends that key. When the list is used up, it queries for more.
	 */
	final void goNextKey(RemoteKey key) {
		Logger.d("ExactMatchRemoteActivity", "goNextKey.................................key = " + key);
		
		addWrongKey(key);
		
		// For example, with 3 candidates and index 1 the cursor moves to 2 and that remote is
		// tested; at index 2 the list is exhausted and a new query is made.
		if (curMatchedIndex < matchingRemotes.size()-1) {
			curMatchedIndex++;
			Remote remote = matchingRemotes.get(curMatchedIndex);
			if (remote != null && remote.getKeys() != null && remote.getKeys().size() > 0) {
				key = remote.getKeys().get(0);
				if (key != null && key.getInfrareds() != null && key.getInfrareds().size() > 0) {
					sendTestKey(remote, key);
					refreshTest(remote, key);
				} else {
					// Passing null skips the unusable remote: addWrongMarks returns at once for
					// null, and the recursion advances the cursor again.
					goNextKey(null);
				}
			} else {
				goNextKey(null);
			}
			// Runs again after every recursive call, so the count in the title reflects the final
			// cursor.
			updateTitle();
		} else {						
			if (askDialog != null && askDialog.isShowing()) {
				askDialog.dismiss();
			}

			loadExactMatchRemotes();
		}

	}
	/**
	 * Reports whether fewer than 5 candidates remain from the cursor and more may be available.
	 */
	final boolean needLoadMore() {
		Logger.d("ExactMatchRemoteActivity", "needLoadMore.............." 
				+ (matchingRemotes == null ? "NULL" : 
					"mMatchingRemotes.size() = " + matchingRemotes.size() 
					+ ",mPageInfo.getRemote_source() = " + mPageInfo.getRemote_source() 
					+ ",mMatchingRemotes.size()-curMatchedIndex = " + (matchingRemotes.size() - curMatchedIndex)));

		// More are assumed when the size is a multiple of the page size, which suggests a full
		// last page, or when the source is not 2. For example, with page size 10, size 20 and
		// index 16, 20-16=4 is below 5 and 20%10==0, so this is true; with size 23 and source 2 it
		// is false.
		if (matchingRemotes != null && ((matchingRemotes.size() % mPageInfo.getPage_size() == 0 || mPageInfo.getRemote_source() != 2) && matchingRemotes.size() - curMatchedIndex < 5)) {			
			Logger.w("ExactMatchRemoteActivity", "needLoadMore......................需要加载更多测试数据.........");
			
			 return true;
		} else {
			Logger.i("ExactMatchRemoteActivity", "needLoadMore......................不需要加载更多测试数据.........");
		}
		return false;
	}

	/**
	 * Chooses the question's wording from the test key type and the machine type.
	 */
	private String getAskNotice() {
		Logger.d("ExactMatchRemoteActivity", "getAskNotice.................mSelectedBrand = " + JsonUtils.toJSONString(selectedBrand));
		String notice = null;
		// For a power test key, the brand name is inserted only when the brand number is neither
		// of the two fixed values that initMatchParams maps to match types 0 and -1.
		if (testKey != null && testKey.getKeyType() == KeyType.power) {
			if (mPageInfo.getMachineType() == MachineType.tv.value()) {				
				String format = getString(R.string.exact_match_ask_notice_tv_power);
				Logger.d("ExactMatchRemoteActivity", "getAskNotice.....tv.power..format = " + format);
				if (selectedBrand != null && selectedBrand.getBrand_number() != null && !selectedBrand.getBrand_number().equals("ffffffffffffffffffffffffffffffff")
						&& !selectedBrand.getBrand_number().equals("00000000000000000000000000000000")) {
					notice = String.format(format, selectedBrand.getLocalBrand(Language.getLocalLangue()));
					Logger.i("ExactMatchRemoteActivity", "getAskNotice.....tv.power..notice = " + notice);
				} else {
					notice = String.format(format, "");
					Logger.w("ExactMatchRemoteActivity", "getAskNotice.....tv.power..notice = " + notice);
				}

			} else {
				String format = getString(R.string.exact_match_ask_notice_power);
				Logger.d("ExactMatchRemoteActivity", "getAskNotice.....not tv..power.format = " + format);
				if (selectedBrand != null && selectedBrand.getBrand_number() != null && !selectedBrand.getBrand_number().equals("ffffffffffffffffffffffffffffffff")
						&& !selectedBrand.getBrand_number().equals("00000000000000000000000000000000")) {
					notice = String.format(format, selectedBrand.getLocalBrand(Language.getLocalLangue()) + " " + RemoteUtils.getMachineTypeName(MachineType.getType(mPageInfo.getMachineType())));
				} else {
					notice = String.format(format, RemoteUtils.getMachineTypeName(MachineType.getType(mPageInfo.getMachineType())));
				}
				
				Logger.i("ExactMatchRemoteActivity", "getAskNotice.....not tv.power..notice = " + notice);
			}
		} else {
			String format = getString(R.string.exact_match_ask_notice);
			Logger.d("ExactMatchRemoteActivity", "getAskNotice.....not ..power.format = " + format);
			// For a non-power key, the brand name is always included, followed by the machine type
			// name.
			notice = String.format(format, selectedBrand.getLocalBrand(Language.getLocalLangue()) + " " + RemoteUtils.getMachineTypeName(MachineType.getType(mPageInfo.getMachineType())));
			Logger.i("ExactMatchRemoteActivity", "getAskNotice.....not .power..notice = " + notice);
		}
		return notice;
	}

	/**
	 * Creates the loading dialog lazily and shows it before the request. This path always starts a
	 * non-appended load.
	 */
	final void loadExactMatchRemotes() {

		
		if (loadingDialog == null) {
			loadingDialog = this.createWaitingDialog(getString(R.string.public_loading));
			
		}
		
		
		if (!loadingDialog.isShowing()) {
			
			loadingDialog.show();
		}
		doLoadExactMatchedRemotes(mPageInfo, false);

	}

	final void doLoadExactMatchedRemotes(final KeyMatchCondition pageInfo, final boolean appended) {
		// -1 means every key type has been tested, so message 3001 is posted instead of a request.
		if (pageInfo.getNext_key() == -1) {
			// every key type has been tested
			matchHandler.sendMessage(matchHandler.obtainMessage(3001));
			Logger.e("ExactMatchRemoteActivity", "doLoadExactMatchedRemotes................Next_key()==-1.......MSG_ALL_TEST_KEYTYPE_OVER");
		} else {
			
			// After a remote has been chosen, later queries are limited to that remote's source.
			if(selectedRemote != null){
				pageInfo.setRemote_source(selectedRemote.getSource());
			}
			
			if(keyMatchCounts.get(pageInfo.getNext_key())==null){
				keyMatchCounts.put(pageInfo.getNext_key(), 0);
			}

			Logger.e("ExactMatchRemoteActivity", "doLoadExactMatchedRemotes............精准匹配参数..........pageInfo = " + JsonUtils.toJSONString(pageInfo));

			RemoteApiClient remoteClient = RemoteApiClient.getInstance(getApplicationContext());
			// The call returns before any result arrives; the callback receives this condition and
			// the appended flag.
			remoteClient.exactMatchRemotes(pageInfo, new ExactMatchLoadCallback(this, pageInfo,appended));
		}
	}

	/**
	 * Appends candidates and raises the count for the current next key. Behaviour depends on which
	 * collections exist: with remoteIdMap, duplicates by id are dropped; without it, everything is
	 * appended.
	 */
	final void addInMatchingRemotes(List<Remote> remotes) {		
		Logger.i("ExactMatchRemoteActivity", "addInMatchingRemotes................添加到当前待匹配集合中........remotes.size = " + remotes.size());
		if (matchingRemotes != null) {
			if (remoteIdMap != null) {
				for (Remote remote : remotes) {
					if (remoteIdMap.get(remote.getId()) == null) {					
						keyMatchCounts.put(mPageInfo.getNext_key(), keyMatchCounts.get(mPageInfo.getNext_key())+1);
						matchingRemotes.add(remote);
						remoteIdMap.put(remote.getId(), remote);
						Logger.i("ExactMatchRemoteActivity", "addInMatchingRemotes................添加到当前待匹配集合中...........添加到待测试集合中");
					} else {
						Logger.e("ExactMatchRemoteActivity", "addInMatchingRemotes................添加到当前待匹配集合中..........次遥控器已经包含");
					}
				}
			} else {
				
				// Relies on doLoadExactMatchedRemotes having seeded this key's count; a missing
				// entry would fail when unboxed.
				keyMatchCounts.put(mPageInfo.getNext_key(), keyMatchCounts.get(mPageInfo.getNext_key())+remotes.size());
				matchingRemotes.addAll(remotes);
			}
			
		} else {
			
			keyMatchCounts.put(mPageInfo.getNext_key(), keyMatchCounts.get(mPageInfo.getNext_key())+remotes.size());
			// With no list yet, the caller's list object is adopted as it is, so later appends
			// modify that same list.
			matchingRemotes = remotes;
		}	
		
	}
	
	/**
	 * Does nothing until a remote has been selected. A remote already in the local database is
	 * reported with 1101; otherwise it is downloaded with the user's id, or an empty id when no
	 * user is signed in.
	 */
	final void loadMatchedRemote() {

		Logger.d("ExactMatchRemoteActivity", "loadMatchedRemote............");
		
		if (selectedRemote != null) {
			// Assumes loadingDialog was already created by loadExactMatchRemotes.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}			

			Message msg = new Message();

			boolean existController = dataBaseManager.existController(selectedRemote.getId());
			if (existController) {
				Logger.d("ExactMatchRemoteActivity", "loadMatchedRemote...........本地库包含此遥控器.");
				// remote already stored locally
				msg.what = 1101;
				matchHandler.sendMessage(msg);
			} else {
				RemoteApiClient remoteClient = RemoteApiClient.getInstance(getApplicationContext());				

				Logger.d("ExactMatchRemoteActivity", "loadMatchedRemote............发起请求...........");
				User user = AppSettings.getInstance().getUser();
				
				remoteClient.downloadRemote(selectedRemote.getId(), user == null ? "" : user.getId(), new ExactMatchDownloadListener(this));
			}

		}

	}

	/**
	 * Attaches the selected remote to the scene named in the intent, or opens AddSceneActivity
	 * when there is no scene. The activity finishes in every case except when the scene already
	 * contains the remote.
	 */
	final void finishMatch() {
		final String sceneId = getIntent().getStringExtra("intent_params_scene_id");
		Scene scene = remoteStateManager.getSceneById(sceneId);
		int tclFpRoomNumb = getIntent().getIntExtra("com.ixtetro.icontrol.bundle_data_room_number", -1);
		Logger.w("ExactMatchRemoteActivity", "finishMatch..............TCL_FP.....room_number = "+tclFpRoomNumb);
		// launched from TCL
		if(AppSettings.getInstance().getAppLaunchType()==1)
		{
			// For launch type 1 with no scene id, the scene is looked up from the room number
			// through TclFpManager and is also made the displayed scene.
			if(scene == null)
			{
				scene = TclFpManager.matchSceneByRoomNumber(tclFpRoomNumb);
				if (scene != null) {
					if(scene.getId() != null)
					{
						IControlApplication.getApplication().setDisplayedSceneId(scene.getId());
					}
				}
			}
		}
		

		if (scene == null && selectedRemote != null) {
	
			Logger.d("ExactMatchRemoteActivity", "go to create a new scene ...");

			Intent intent = new Intent(this, AddSceneActivity.class);
			intent.putExtra("intent_params_selected_remote_id", selectedRemote.getId());
			intent.putExtra("intent_params_selected_remote_skin", RemoteStyle.white.value());
			startActivity(intent);
		} else if (selectedRemote != null) {
	
			Logger.d("ExactMatchRemoteActivity", "connect the scene and the controller..");

			boolean found = false;
			for (Remote controller : scene.getRemotes()) {
				if (controller.getId().equals(selectedRemote.getId())) {
					found = true;
					break;
				}
			}
			// A duplicate only shows a notice, and the early return keeps this activity open.
			if (found) {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setIcon(android.R.drawable.stat_sys_warning);
				builder.setTitle(R.string.public_dialog_tittle_notice);
				builder.setMessage(getString(R.string.SearcheControllers_notice_already_include_ctr_one) + scene.getName() + " "
						+ getString(R.string.SearcheControllers_notice_already_include_ctr_two));
				builder.setNegativeButton(okText, new CancelClickListener(this));
				CustomDialog dialog = builder.create();
				dialog.show();
				return;
			}

			// Loads the complete stored remote by id, because selectedRemote comes from the match
			// results.
			Remote realCtr = dataBaseManager.loadRemote(selectedRemote.getId());
			if(AppSettings.getInstance().getAppLaunchType()==1)
			{				
				// A room number of -1 means none was passed, so the overload without a room number
				// is used.
				if(tclFpRoomNumb != -1)
				{
					TclFpManager.getManager(getApplicationContext()).setupDeviceSyncDeviceData(realCtr,tclFpRoomNumb);
				}else{
					TclFpManager.getManager(getApplicationContext()).setupDeviceSyncDeviceData(realCtr);
				}
				
				// back to a normal launch
				AppSettings.getInstance().setAppLaunchType(0);
				Toast.makeText(getApplicationContext(), R.string.tcl_push_txt_syn_remote, Toast.LENGTH_SHORT).show();
			}

			dataBaseManager.fillDisableAndFeatureKeys(realCtr);
			dataBaseManager.fillDefaultPositions(realCtr);
			
			Logger.e("ExactMatchRemoteActivity", "realCtr.getCtrModel().isMultiModel()=" + realCtr.getModel().isMultiModel());

			realCtr.setStyle(RemoteStyle.white.value());
			dataBaseManager.addRemoteToScene(scene, realCtr);
			// Keeps the in-memory scene list consistent with the database row that was just added.
			scene.getRemotes().add(realCtr);

			controlApp.setDisplayedRemoteId(realCtr.getId());
			Intent intent;
			// When a room config is being edited, it receives the remote id and the flow returns
			// to the editor; otherwise MainActivity is brought to the top of the stack.
			if (controlApp.getEditingRoomConfig() != null) {
				controlApp.getEditingRoomConfig().setRemote_id(realCtr.getId());
				intent = new Intent(this, RoomConfigEditActivity.class);
			} else {
				intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			startActivity(intent);
			// Finishes the brand and machine-type pickers and clears their static references, so
			// that going back does not return to them.
			if (BrandSelectActivity.instance != null) {
				BrandSelectActivity.instance.finish();
				BrandSelectActivity.instance = null;
			}
			if (MachineTypeSelectActivity.instance != null) {
				MachineTypeSelectActivity.instance.finish();
				MachineTypeSelectActivity.instance = null;
			}

			// Only air conditioners get a stored state entry.
			if (realCtr.getMachine().getMachineType() == MachineType.air_conditioner) {
				remoteStateManager.addAirRemoteState(realCtr);
			}
			
			sendAddControllerFinishedBroadcast();
			sendRefreshSceneBroadcast(scene.getId());
		}

		finish();
	}

	/**
	 * Builds the query condition from the intent. The machine type defaults to 1, and a missing,
	 * empty or unparseable brand JSON falls back to Brand.getTopBrand().
	 */
	private void initMatchParams() {
		mPageInfo = new KeyMatchCondition();

		Intent intent = getIntent();
		mPageInfo.setMachineType(intent.getIntExtra("intent_params_machine_type", 1));
		Logger.e("ExactMatchRemoteActivity", "initMatchPamras...................machine_type = " + mPageInfo.getMachineType());

		String brandJson = intent.getStringExtra("intent_params_brand_json");
		if (brandJson != null && !brandJson.equals("")) {
			try {
				selectedBrand = JSON.parseObject(brandJson, Brand.class);
			} catch (Exception e) {
				selectedBrand = Brand.getTopBrand();
			}
		} else {
			selectedBrand = Brand.getTopBrand();
		}
		
		// match type: 0 = any brand, -1 = other brands, 1 = the selected brand
		if(selectedBrand.getBrand_number().equals("ffffffffffffffffffffffffffffffff"))
		{
			mPageInfo.setMatch_type(0);
		}else if(selectedBrand.getBrand_number().equals("00000000000000000000000000000000")){
			mPageInfo.setBrand_numbers(intent.getStringArrayListExtra("intent_params_other_brand_numbers"));
			mPageInfo.setMatch_type(-1);
		}else{
			mPageInfo.setMatch_type(1);
			List<String> brands = new ArrayList<String>();
			brands.add(selectedBrand.getBrand_number());
			mPageInfo.setBrand_numbers(brands);
		}
		
		
		// Source 1 is only the starting value; doLoadExactMatchedRemotes overwrites it once a
		// remote has been selected.
		mPageInfo.setRemote_source(1);		
		mPageInfo.setLangue(Language.getLocalLangue().value());

		// The first key type to test is chosen by the database from the condition built above.
		int next_key = dataBaseManager.getNextExactMatchKeyType(mPageInfo);
		mPageInfo.setNext_key(next_key);

		Logger.w("ExactMatchRemoteActivity", "initMatchPamras...........mPageInfo = " + mPageInfo);
	}

	final void refreshMatchStateViews() {
		Logger.d("ExactMatchRemoteActivity", "refrashMatchStateViews................匹配条件改变，刷新状态展示");
		// Undo is available as soon as any ok mark, wrong mark or failed key exists.
		if((mPageInfo.getOkMarks() != null && mPageInfo.getOkMarks().size() > 0) || (mPageInfo.getWrongMarks() != null && mPageInfo.getWrongMarks().size() > 0)
				|| (mPageInfo.getFailedKeys() != null && mPageInfo.getFailedKeys().size()>0)) {
			undoButton.setEnabled(true);
		} else {
			undoButton.setEnabled(false);
		}

		// The adapter shares mPageInfo, so notifying it is enough to redraw the grid from the
		// changed marks.
		if (stateGridView.getAdapter() != null && stateGridView.getAdapter() instanceof MatchStateAdapter) {
			MatchStateAdapter gridAdapter = (MatchStateAdapter) stateGridView.getAdapter();
			Logger.w("ExactMatchRemoteActivity", "refrashMatchStateViews................匹配条件改变，刷新状态展示");
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void initStateGrid() {
		stateGridView = (GridView) findViewById(R.id.gridview_exact_match_state);
		undoButton = (Button) findViewById(R.id.btn_exact_match_undo);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
		// The undo button is made half a layout cell high.
		params.height = ScreenMetrics.getScreenAdapter().getLayoutCellWidth() / 2;
		undoButton.setLayoutParams(params);
		
		matchableKeyTypes = dataBaseManager.getMatchableKeyTypes(mPageInfo.getMachineType());
		
		MatchStateAdapter adapter = new MatchStateAdapter(matchableKeyTypes, mPageInfo);

		// Using one column per matchable type lays all the types out in a single row.
		stateGridView.setNumColumns(matchableKeyTypes.size());
		stateGridView.setAdapter(adapter);

		undoButton.setOnClickListener(new UndoClickListener(this));
	}

	/**
	 * Removes every ok mark, wrong mark and failed-key entry for one key type.
	 */
	final void removeMarksForKeyType(int key_type) {
		if (mPageInfo.getOkMarks() != null) {
			// The loops walk backwards so that removing at index i does not shift elements that
			// have not been visited yet.
			for (int i = mPageInfo.getOkMarks().size() - 1; i >= 0; i--) {
				IrMark okMark = mPageInfo.getOkMarks().get(i);
				if (okMark != null && okMark.getKey_type() == key_type) {
					mPageInfo.getOkMarks().remove(i);
				}
			}
		}
		if (mPageInfo.getWrongMarks() != null) {
			for (int i = mPageInfo.getWrongMarks().size() - 1; i >= 0; i--) {
				IrMark wrongMark = mPageInfo.getWrongMarks().get(i);
				if (wrongMark != null && wrongMark.getKey_type() == key_type) {
					mPageInfo.getWrongMarks().remove(i);
				}
			}
		}
		if (mPageInfo.getFailedKeys() != null) {
			for (int i = mPageInfo.getFailedKeys().size() - 1; i >= 0; i--) {
				Integer failedKey = mPageInfo.getFailedKeys().get(i);
				if (failedKey != null && failedKey.intValue() == key_type) {
					// Because i is an int, this calls List.remove(int) and removes by position
					// rather than by Integer value.
					mPageInfo.getFailedKeys().remove(i);
				}
			}
		}
	}
	
	
}
