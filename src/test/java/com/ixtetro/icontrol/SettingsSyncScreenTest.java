/*
 * Runs the cloud sync screen end to end under Robolectric. setUp stores a DIY TV remote with one
 * power key, puts it in a scene and saves an enabled room config, so the local view starts with
 * one scene group, one remote and one channel setting. openFromMore reaches the screen the way a
 * user would, signing in the first time it is asked. Each test then drives a button through
 * toastAfter, which confirms the dialog and waits for the result toast. Each test must set the
 * shown field before calling toastAfter, because dialogShowing reads the loading dialog from that
 * field.
 */
package com.ixtetro.icontrol;

import static com.ixtetro.icontrol.SceneManagerTest.await;
import static com.ixtetro.icontrol.SceneManagerTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.Machine;
import com.ixtetro.icontrol.net.NetConfig;
import com.ixtetro.icontrol.server.IControlServer;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.starone.icontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/* Job 4 of the scenes issue: the cloud sync screen, opened from More by a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncScreenTest extends AppTest
{
	/**
	 * Seeds the data in setUp and later checks what the sync wrote back.
	 */
	private DataBaseManager dbm;
	/**
	 * Read only after saveDiy has stored the remote. It is the key used to find the scene's remote
	 * and to delete its key rows.
	 */
	private String diyId;

	@Before
	public void setUp() throws Exception
	{
		dbm = DataBaseManager.getDataBaseManager();

		// a DIY remote made before signing in (it becomes the user's), in a scene, and a room config whose TV remote is the library's
		Machine machine = new Machine();
		machine.setMachineType(MachineType.tv);
		machine.setSerialnumber("MY-1");
		Brand brand = new Brand();
		brand.setBrand_number("b0000000000000000000000000000003");
		machine.setBrand(brand);
		Remote diy = new Remote();
		diy.setMachine(machine);
		diy.setModel_id("3ec3b70802724cfe9e07a6ded347f9b7");
		RemoteKey power = new RemoteKey();
		power.setKeyType(KeyType.power);
		Infrared ir = new Infrared();
		ir.setData("NEC:1");
		power.setInfrareds(Arrays.asList(ir));
		diy.setKeys(Arrays.asList(power));
		dbm.saveDiy(diy, false);
		diyId = diy.getId();
		Scene scene = new Scene();
		scene.setName("Living room");
		// The scene gets the remote as reloaded from the database by its id, not the in-memory
		// object built above.
		dbm.addRemoteToScene(scene, dbm.loadRemote(diyId));
		RoomConfig room = new RoomConfig();
		room.setConfig_name("Living room");
		room.setRemote_id("f0000000000000000000000000000001");
		room.setEnable(true);
		dbm.saveRoomConfig(room);
	}

	/** From More: signed out, the sync asks for a sign-in first; signed in, it opens. */
	private SceneRemoteSettingSyncActivity openFromMore() throws Exception
	{
		// The More tab is found by its index in navigations, not by a fixed number, because the
		// overseas build has one tab fewer.
		Activity more = tab(launch(), MainActivity.navigations.indexOf(MainActivity.Navigation.MORE));
		more.findViewById(R.id.txtview_more_sync).performClick();
		// Signed out, the first tap has to start the login screen, which is then filled in and
		// submitted.
		TiQiaLoginActivity login = start(nextStarted(), TiQiaLoginActivity.class);
		((EditText) login.findViewById(R.id.edittext_login_email)).setText("alice@example.org");
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		// The second tap must wait until login has finished, so that it sees a signed-in user and
		// opens the sync screen instead of the login screen again.
		await(login::isFinishing);
		more.findViewById(R.id.txtview_more_sync).performClick();
		Intent intent = nextStarted();
		// The origin extra is checked on the intent before the screen starts, so a wrong value
		// fails here and not later inside the screen.
		assertEquals(101, intent.getIntExtra("intent_params_key_where_from", 0));
		final SceneRemoteSettingSyncActivity activity = start(intent, SceneRemoteSettingSyncActivity.class);
		// Returns only once sceneRemoteAdapter is set, so callers can read the lists straight
		// away.
		await(() -> activity.sceneRemoteAdapter != null);
		return activity;
	}

	/**
	 * Clicks the button, confirms the dialog and waits for two things: the latest toast must equal
	 * the text exactly, and the loading dialog must be closed. It reads shown through
	 * dialogShowing, so shown must be assigned first.
	 */
	private void toastAfter(View button, final String text) throws Exception
	{
		button.performClick();
		press(R.id.dialog_positive);
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());
	}

	/**
	 * Walks every broadcast the shadow application recorded and keeps the navigation extra of the
	 * last show-scene one. It returns 0 if there was none. For example, a REMOTE broadcast
	 * followed by a MORE broadcast gives MORE's value.
	 */
	private int lastShown()
	{
		int navigation = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			if ("com.elnotra.broadcast.show_sceneactiviyt".equals(intent.getAction()))
				navigation = intent.getIntExtra("intent_params_key_navigation", 0);
		}
		return navigation;
	}

	private SceneRemoteSettingSyncActivity shown;

	/**
	 * Returns false while no loading dialog has been created yet, so a wait made before the first
	 * load does not block.
	 */
	private boolean dialogShowing()
	{
		return shown.loadingDialog != null && shown.loadingDialog.isShowing();
	}

	@Test
	public void localSettingsGoUpAndTheCloudsComeBackDownWithTheRemotesTheyNeed() throws Exception
	{
		final SceneRemoteSettingSyncActivity activity = shown = openFromMore();
		// Local view: one scene group holding one remote, and one channel setting from the room
		// config.
		assertEquals(1, activity.sceneRemoteList.getExpandableListAdapter().getGroupCount());
		assertEquals(1, activity.sceneRemoteList.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, activity.channelSettingList.getAdapter().getCount());

		toastAfter(activity.uploadDownloadButton, context.getString(R.string.sync_scene_remote_settings_local_uploaded_ok));
		// A successful upload leaves no remote that still needs uploading.
		assertTrue(dbm.getUploadableRemotes().isEmpty());

		// the cloud view: both downloads joined before the lists show
		activity.localCloudSwitcher.performClick();
		// The wait requires both cloud fields to be non-null and the dialog to be closed.
		await(() -> activity.cloudScenes != null && activity.cloudSettings != null && !dialogShowing());
		assertEquals(1, activity.sceneRemoteList.getExpandableListAdapter().getGroupCount());
		assertEquals(1, activity.channelSettingList.getAdapter().getCount());

		// this phone lost its scenes and the DIY remote's keys: download brings both back
		dbm.deleteLocalSettings();
		// Deletes the DIY remote's key rows with raw SQLite, outside the manager. The download
		// must restore those rows for checkNeedDownloadRemote to report false.
		context.openOrCreateDatabase("icontrol_remote.db", 0, null).delete("tb_key", "controller_id=?", new String[] {diyId});
		toastAfter(activity.uploadDownloadButton, context.getString(R.string.sync_scene_remote_settings_sync_config_successful));
		List<Scene> scenes = dbm.loadScenes();
		assertEquals("Living room", scenes.get(0).getName());
		assertEquals(diyId, scenes.get(0).getRemotes().get(0).getId());
		assertFalse(dbm.checkNeedDownloadRemote(diyId));
		// After the download, the screen asks the main screen to show the remote page.
		assertEquals(MainActivity.Navigation.REMOTE.value(), lastShown());

		// Back broadcasts the More page again and finishes the screen.
		activity.findViewById(R.id.iv_back).performClick();
		assertEquals(MainActivity.Navigation.MORE.value(), lastShown());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theOverseasCloudSideAsksForTheBoughtRemotes() throws Exception
	{
		// Set before the screen opens, so the overseas branch is taken when the cloud side loads.
		System.setProperty("icontrol.oversea", "true");
		final SceneRemoteSettingSyncActivity activity = shown = openFromMore();
		activity.localCloudSwitcher.performClick();
		await(() -> activity.purchasedRemoteIds != null && !dialogShowing());
		assertEquals(View.VISIBLE, activity.downloadBuyedLayout.getVisibility());
	}

	@Test
	public void aFailedUploadClosesItsDialogAndTheNextOneCanSucceed() throws Exception
	{
		SceneRemoteSettingSyncActivity activity = shown = openFromMore();
		// With the server stopped, the upload fails with this literal toast, and the dialog must
		// still close.
		server.stop();
		toastAfter(activity.uploadDownloadButton, "上传电视频道配置失败");
		// The new server is built with port 0, so its address is taken from getPort, and NetConfig
		// is pointed at that port before retrying.
		server = new IControlServer(0, "stubs/icontrol-server-seed.json");
		NetConfig.setServerUrl("http://127.0.0.1:" + server.getPort());
		toastAfter(activity.uploadDownloadButton, context.getString(R.string.sync_scene_remote_settings_local_uploaded_ok));
	}
}
