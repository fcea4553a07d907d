package com.ixtetro.icontrol;

import static com.ixtetro.icontrol.TvGuideTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.util.IControlApplication;
import com.elnotra.view.ChannelNumAdapter;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.tv.entity.ChannelNum;
import com.ixtetro.icontrol.tv.entity.CityProviderRemote;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.starone.icontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/* Issue 9, the room configs from the guide's settings: job 4 (list, create, edit, test keys, match, enable, delete), job 5 (channel numbers, kept by the editor: issue 17) and job 6 (volume keys). */
@RunWith(RobolectricTestRunner.class)
public class RoomConfigTest extends AppTest
{
	private static RoomConfigMainActivity openRoomConfigs(TvForenoticeGridActivity guide) throws InterruptedException
	{
		ListView menu = (ListView) guide.menuFragment.getView().findViewById(R.id.listview_forenotice_menu);
		menu.performItemClick(null, 2, 2); // Settings
		return start(nextStarted(), RoomConfigMainActivity.class);
	}

	/*
	 * Names the room and picks the province and city at those places; the city's remotes load once
	 * (setSelection(int) of the test host would call the listener once more, a second load).
	 */
	private static void fill(final RoomConfigEditActivity editor, String name, int province, int city) throws Exception
	{
		((EditText) editor.findViewById(R.id.edittxt_room_config_name)).setText(name);
		editor.provinceSpinner.setSelection(province);
		shadowOf(Looper.getMainLooper()).idle();
		editor.citySpinner.setSelection(city, false);
		until(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return editor.remoteSpinner.getAdapter() != null && editor.remoteSpinner.getAdapter().getCount() > 0 && editor.cityProviderRemotes != null;
			}
		});
	}

	/* Picks the provider at that place; the city's remotes for it load. */
	private static void pickProvider(final RoomConfigEditActivity editor, int provider) throws Exception
	{
		editor.providerSpinner.setSelection(provider, false);
		shadowOf(Looper.getMainLooper()).idle();
		until(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return editor.cityProviderRemotes != null;
			}
		});
	}

	private static String selectedRemote(RoomConfigEditActivity editor)
	{
		return ((CityProviderRemote) editor.remoteSpinner.getSelectedItem()).getRemote_id();
	}

	@Test
	public void roomConfigsCreateTestKeysEnableDeleteAndVolumeKeys() throws Exception
	{
		StandInDongle.getDongle().plug();
		MainActivity main = launch();
		TvForenoticeGridActivity guide = (TvForenoticeGridActivity) tab(main, 1);
		RoomConfigMainActivity list = openRoomConfigs(guide);
		assertEquals(0, list.roomConfigList.getAdapter().getCount());

		// Create: a room without a city is refused; Beijing's provider offers one remote, whose test keys send IR.
		list.findViewById(R.id.rlayout_right_btn).performClick();
		RoomConfigEditActivity editor = start(nextStarted(), RoomConfigEditActivity.class);
		((EditText) editor.findViewById(R.id.edittxt_room_config_name)).setText("客厅");
		editor.provinceSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.btn_channel_config_next_step).performClick();
		assertEquals(0, DataBaseManager.getDataBaseManager().getRoomConfigCount());
		fill(editor, "客厅", 1, 1);
		assertEquals("tv-acme-1", selectedRemote(editor));
		shadowOf(Looper.getMainLooper()).idle();
		GridView keys = (GridView) editor.findViewById(R.id.gridview_test_keys);
		assertEquals(View.VISIBLE, keys.getVisibility());
		StandInDongle.getDongle().getSentFrames().clear();
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.btn_test_key).performClick();
		assertEquals(1, StandInDongle.getDongle().getSentFrames().size());
		editor.findViewById(R.id.btn_channel_config_next_step).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(2112, shadowOf(editor).getResultCode());

		// A second one (Shenzhen) is the enabled one, also once the list has the editor's result.
		// After a provider without remotes, one with them opens the remote choice again and offers OK.
		list = openRoomConfigs(guide);
		list.findViewById(R.id.rlayout_right_btn).performClick();
		Intent add = nextStarted();
		editor = start(add, RoomConfigEditActivity.class);
		fill(editor, "卧室", 3, 2);
		pickProvider(editor, 1);
		assertTrue(editor.cityProviderRemotes.isEmpty());
		pickProvider(editor, 0);
		int toasts = ShadowToast.shownToastCount();
		editor.remoteSpinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(editor.findViewById(R.id.btn_channel_config_next_step).isEnabled());
		editor.findViewById(R.id.btn_channel_config_next_step).performClick();
		new Instrumentation().callActivityOnRestart(list);
		shadowOf(list).receiveResult(add, shadowOf(editor).getResultCode(), null);
		List<RoomConfig> configs = DataBaseManager.getDataBaseManager().getRoomConfigs();
		assertEquals(2, configs.size());
		assertFalse(configs.get(0).isEnable());
		assertTrue(configs.get(1).isEnable());
		assertEquals(101, configs.get(0).getCity_id());

		// Delete the second from its edit page; the first is then the one in use, and no longer deletable.
		list = openRoomConfigs(guide);
		ListView rooms = list.roomConfigList;
		rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.btn_room_config_edit).performClick();
		editor = start(nextStarted(), RoomConfigEditActivity.class);
		editor.findViewById(R.id.rlayout_right_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		configs = DataBaseManager.getDataBaseManager().getRoomConfigs();
		assertEquals(1, configs.size());
		assertTrue(configs.get(0).isEnable());
		assertEquals(configs.get(0).getId(), ((IControlApplication) RuntimeEnvironment.getApplication()).getRoomConfig().getId());
		assertEquals(MainActivity.Navigation.TV.value(), nextStarted().getIntExtra("intent_params_key_navigation", 0));
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.btn_room_config_edit).performClick();
		editor = start(nextStarted(), RoomConfigEditActivity.class);
		editor.findViewById(R.id.rlayout_right_btn).performClick();
		assertEquals(1, DataBaseManager.getDataBaseManager().getRoomConfigCount());

		// Job 6: leaving the list closes it and stores the room's remote; the volume keys then send its codes.
		list = openRoomConfigs(guide);
		list.onBackPressed();
		assertTrue(list.isFinishing());
		until(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return DataBaseManager.getDataBaseManager().getRemote("tv-acme-1") != null;
			}
		});
		StandInDongle.getDongle().getSentFrames().clear();
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(KeyType.vol_up, StandInDongle.getDongle().getSentFrames().get(0).keyType);
	}

	@Test
	public void matchARemoteThenChannelNumbers() throws Exception
	{
		TvForenoticeGridActivity guide = (TvForenoticeGridActivity) tab(launch(), 1);
		RoomConfigMainActivity list = openRoomConfigs(guide);
		list.findViewById(R.id.rlayout_right_btn).performClick();
		RoomConfigEditActivity editor = start(nextStarted(), RoomConfigEditActivity.class);
		fill(editor, "书房", 3, 2);
		assertEquals("tv-acme-2", selectedRemote(editor));

		// Matching goes with the config; the matcher gives it the matched remote and opens the editor again.
		editor.findViewById(R.id.btn_room_config_go_match_remote).performClick();
		assertEquals(MachineTypeSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
		IControlApplication app = (IControlApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.getEditingRoomConfig());
		app.getEditingRoomConfig().setRemote_id("tv-borel-1");
		editor = start(new Intent(app, RoomConfigEditActivity.class), RoomConfigEditActivity.class);
		fill(editor, "书房", 3, 2);
		assertEquals("tv-borel-1", selectedRemote(editor));
		editor.findViewById(R.id.btn_channel_config_next_step).performClick();
		assertEquals("tv-borel-1", DataBaseManager.getDataBaseManager().getRoomConfigs().get(0).getRemote_id());

		// Job 5: the room's channel numbers from the server, by letter, edited and saved.
		list = openRoomConfigs(guide);
		ListView rooms = list.roomConfigList;
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.btn_room_config_channel_nums).performClick();
		final RoomlConfigChannelNumActivity nums = start(nextStarted(), RoomlConfigChannelNumActivity.class);
		until(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return nums.channelListView != null && nums.channelListView.getAdapter() != null;
			}
		});
		assertEquals(27, nums.letterViews.size());
		ListView channels = nums.channelListView;
		assertEquals(9, channels.getAdapter().getCount());
		int guangdong = -1;
		for (int i = 0; i < 9; i++)
		{
			if (((ChannelNum) channels.getAdapter().getItem(i)).getChannel_id() == 7)
				guangdong = i;
		}
		View row = channels.getAdapter().getView(guangdong, null, channels);
		assertEquals("6", ((EditText) row.findViewById(R.id.edittext_channel_num)).getText().toString());
		((EditText) row.findViewById(R.id.edittext_channel_num)).setText("16");
		// The bar shows the letter of the first channel shown; a letter moves the list towards its
		// channels (广东卫视 for G) and the bar follows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C", nums.currentLetter);
		nums.letterViews.get(7).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int first = channels.getFirstVisiblePosition();
		assertTrue(first > 0);
		assertEquals(((ChannelNumAdapter) channels.getAdapter()).getLetter(first, first), nums.currentLetter);
		nums.findViewById(R.id.btn_channel_cfg_ok).performClick();
		for (ChannelNum num : DataBaseManager.getDataBaseManager().getRoomConfigs().get(0).getChannelNums())
		{
			if (num.getChannel_id() == 7)
				assertEquals("16", num.getNum());
		}

		// Saving the room again in the editor keeps its channel numbers, stored and in use by the guide.
		list = openRoomConfigs(guide);
		list.roomConfigList.getAdapter().getView(0, null, list.roomConfigList).findViewById(R.id.btn_room_config_edit).performClick();
		editor = start(nextStarted(), RoomConfigEditActivity.class);
		fill(editor, "书房", 3, 2);
		editor.findViewById(R.id.btn_channel_config_next_step).performClick();
		assertNotNull(DataBaseManager.getDataBaseManager().getRoomConfigs().get(0).getChannelNums());
		assertNotNull(app.getRoomConfig().getChannelNums());
	}
}
