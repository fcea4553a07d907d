package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.view.ControllerMenuAdapter;
import com.elnotra.view.remotelayout.KeyView;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.Machine;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.starone.icontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* The remote page's tools (issue 8 jobs 3-5) on the user's DIY TV remote, the page shown by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteToolsTest extends AppTest
{
	/**
	 * One dongle instance shared with the app; its sent-frame list is how the tests see what the
	 * page transmitted.
	 */
	private final StandInDongle dongle = StandInDongle.getDongle();
	private RemoteActivity page;

	@Before
	public void setUp() throws Exception
	{
		// Plugged in and emptied before launch so that sent() starts from an empty log.
		dongle.plug();
		dongle.getSentFrames().clear();
		User user = new User();
		user.setId("u1");
		user.setNickName("Ann");
		// The same id "u1" is the remote's author and is later passed to downloadRemote.
		AppSettings.getInstance().setUser(user);
		AppSettings.getInstance().setAutoLogin(true);
		Scene scene = new Scene();
		scene.setName("Living room");
		// The remote must be saved before getRemote can read it back for the scene; job5 later
		// counts this scene's remotes.
		DataBaseManager.getDataBaseManager().saveOrUpdateDownLoadedRemote(tv("tv1"));
		DataBaseManager.getDataBaseManager().addRemoteToScene(scene, DataBaseManager.getDataBaseManager().getRemote("tv1"));
		// The app from its start, on the main screen's default page: the remote page.
		page = (RemoteActivity) page(launch());
		// Idles so that work posted during launch finishes before any test touches the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a key whose id joins the remote id, the type's value and the text (e.g. tv1,
	 * memorykey's value, "Sports"). Each code becomes one Infrared whose priority is its index and
	 * whose data is "NEC:" plus the code's value, so "Sports" gets priorities 0 and 1 and job3
	 * expects it to send "NEC:1 NEC:5". Keys given no codes, like Favorites and Numbers, get an
	 * empty list.
	 */
	private static RemoteKey key(String remoteId, KeyType type, String text, KeyType... codes)
	{
		RemoteKey key = new RemoteKey();
		key.setId(remoteId + type.value() + (text == null ? "" : text));
		key.setController_id(remoteId);
		key.setKeyType(type);
		key.setDisplayText(text);
		List<Infrared> irs = new ArrayList<Infrared>();
		for (KeyType code : codes)
		{
			Infrared ir = new Infrared();
			ir.setKey_id(key.getId());
			ir.setKeyType(code);
			ir.setPriority(irs.size());
			ir.setData("NEC:" + code.value());
			irs.add(ir);
		}
		key.setInfrareds(irs);
		return key;
	}

	/* A DIY TV remote of the user: power, 1, 2, 5, play (no place on the layout), the favourites and number keys, the favourite channel "Sports" (1, 5). */
	private static Remote tv(String id)
	{
		Machine machine = new Machine();
		machine.setId("m" + id);
		machine.setMachineType(MachineType.tv);
		machine.setSerialnumber(id);
		Brand brand = new Brand();
		brand.setBrand_number("b0000000000000000000000000000003");
		brand.setName("索尼");
		brand.setEnName("Sony");
		machine.setBrand(brand);
		User author = new User();
		author.setId("u1");
		author.setNickName("Ann");
		Remote remote = new Remote();
		remote.setId(id);
		remote.setName(id);
		remote.setMachine(machine);
		remote.setMachine_id(machine.getId());
		remote.setModel_id("3ec3b70802724cfe9e07a6ded347f9b7");
		remote.setAuthor_id("u1");
		remote.setAuthor(author);
		remote.setCtr_source_type(RemoteSourceType.local_diy.value());
		// Wrapped in an ArrayList because Arrays.asList is fixed-size; the memory key "Sports"
		// carries two codes, one then five.
		remote.setKeys(new ArrayList<RemoteKey>(Arrays.asList(key(id, KeyType.power, null, KeyType.power), key(id, KeyType.one, null, KeyType.one),
				key(id, KeyType.two, null, KeyType.two), key(id, KeyType.five, null, KeyType.five), key(id, KeyType.play, null, KeyType.play),
				key(id, KeyType.Favorites, null), key(id, KeyType.Numbers, null), key(id, KeyType.memorykey, "Sports", KeyType.one, KeyType.five))));
		return remote;
	}

	/**
	 * Clicks every key view on the first board whose key has this type, not only the first one,
	 * then idles so a dialog can open. Every child of the board must be a KeyView, or the cast
	 * fails. Returns the latest dialog, which is an older one if this tap opened none.
	 */
	private Dialog tapKey(KeyType type)
	{
		ViewGroup board = (ViewGroup) page.remoteLayout.getChildAt(0);
		for (int i = 0; i < board.getChildCount(); i++)
		{
			if (((KeyView) board.getChildAt(i)).getKey().getKeyType() == type)
				board.getChildAt(i).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Joins each sent frame's data with single spaces and empties the log, so it returns "" when
	 * nothing was sent.
	 */
	private String sent()
	{
		StringBuilder sb = new StringBuilder();
		for (StandInDongle.Frame f : dongle.getSentFrames())
			sb.append(f.data).append(' ');
		dongle.getSentFrames().clear();
		return sb.toString().trim();
	}

	private static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/* Runs the main looper until the server's answer came back, e.g. a toast. */
	private static void awaitToast() throws InterruptedException
	{
		// Stops at the first toast or after 200 calls to idle(50), without failing on timeout; it
		// returns at once if a toast was already shown, so the caller's assertions must catch a
		// missing answer.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++)
			idle(50);
	}

	private void pickMenu(int flag)
	{
		// Opens the options pop-up; the entry is found by its flag, not its position, and nothing
		// is clicked when no flag matches.
		page.findViewById(R.id.rlayout_right_btn).performClick();
		ListView options = (ListView) page.optionsPopWindow.getContentView().findViewById(R.id.listview_contoller_menu_opts);
		int[] flags = ((ControllerMenuAdapter) options.getAdapter()).getFlag_ids();
		for (int i = 0; i < flags.length; i++)
		{
			if (flags[i] == flag)
				options.performItemClick(null, i, i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void job3KeyDialogsSendTheKeyChosen()
	{
		// The remote has number keys 1, 2 and 5, so the grid holds 3 cells and cell 2 sends
		// "NEC:5".
		GridView grid = (GridView) tapKey(KeyType.Numbers).findViewById(R.id.gridview_number_key);
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(2, null, grid).performClick();
		assertEquals("NEC:5", sent());

		Dialog favorites = tapKey(KeyType.Favorites);
		grid = (GridView) favorites.findViewById(R.id.gridview_favorite_channel);
		// A favourite's cell shows its name, a newline and the digits it sends: codes one and five
		// read "Sports\n15".
		assertEquals("Sports\n15", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		grid.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NEC:1 NEC:5", sent());
		assertFalse(favorites.isShowing());

		// The Custom dialog lists one key even though tv1 stores no key of that type; clicking it
		// sends its code and closes the dialog.
		Dialog custom = tapKey(KeyType.Custom);
		grid = (GridView) custom.findViewById(R.id.gridview_custom_key);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NEC:824", sent());
		assertFalse(custom.isShowing());
	}

	/**
	 * The intent that started the macro screen, kept so that screen's result can be handed back to
	 * the page for the same request.
	 */
	private Intent macroIntent;

	/* The favourites' add cell opens the macro key screen for its result; its keys come from the displayed scene. */
	private MacroKeySettingActivity openMacroKeySetting() throws InterruptedException
	{
		// Cell 0 is "Sports"; the add cell comes after all favourites, as job4 shows when "Kids"
		// takes index 1 and the count grows to 3.
		GridView grid = (GridView) tapKey(KeyType.Favorites).findViewById(R.id.gridview_favorite_channel);
		grid.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		macroIntent = nextStarted();
		return start(macroIntent, MacroKeySettingActivity.class);
	}

	private static void pickKey(MacroKeySettingActivity macro, String text)
	{
		// The picker's list is the dialog view's first child. Entries end in two spaces and the
		// key's text, so "5" matches "  5" but not "  15". Every matching entry is checked, then
		// the latest dialog's positive button confirms.
		ListView keys = (ListView) macro.macroKeyDialogView.getChildAt(0);
		for (int i = 0; i < keys.getCount(); i++)
		{
			if (((String) keys.getItemAtPosition(i)).endsWith("  " + text))
				keys.setItemChecked(i, true);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
	}

	@Test
	public void job4MacroKeyIsBuiltFromTheSceneAndStoredAsFavourite() throws Exception
	{
		// The macro screen opens its key picker on start, so pickKey can run at once.
		MacroKeySettingActivity macro = openMacroKeySetting();
		pickKey(macro, "2");
		macro.findViewById(R.id.imgbtn_macro_key_setting_add).performClick();
		pickKey(macro, "5");
		assertEquals(View.GONE, macro.findViewById(R.id.rlayout_macro_key_empty_notice).getVisibility());
		// Surrounding spaces are trimmed, so the stored and shown name is "Kids".
		macro.nameEdit.setText(" Kids ");
		macro.findViewById(R.id.btn_finish_setting).performClick();
		assertTrue(macro.isFinishing());

		// Delivers the macro screen's result code and intent as a return to the page would; the
		// favourites dialog then holds Sports, Kids and the add cell.
		shadowOf(page).receiveResult(macroIntent, shadowOf(macro).getResultCode(), shadowOf(macro).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_favorite_channel);
		assertEquals(3, grid.getAdapter().getCount());
		// "Kids" holds two then five, so its cell reads "Kids\n25" and a click sends "NEC:2
		// NEC:5".
		assertEquals("Kids\n25", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
		grid.performItemClick(null, 1, 1);
		assertEquals("NEC:2 NEC:5", sent());
		RemoteKey stored = null;
		// The new favourite is saved on tv1 as a key with one infrared per chosen key.
		for (RemoteKey key : DataBaseManager.getDataBaseManager().getRemote("tv1").getKeys())
		{
			if ("Kids".equals(key.getDisplayText()))
				stored = key;
		}
		assertEquals(2, stored.getInfrareds().size());
	}

	@Test
	public void job4MacroKeyRefusesAnEmptyListABlankOrBadName() throws Exception
	{
		MacroKeySettingActivity macro = openMacroKeySetting();
		// Dismisses the picker opened on start, which leaves the key list empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		View finish = macro.findViewById(R.id.btn_finish_setting);
		finish.performClick();
		assertEquals(macro.getString(R.string.macro_key_setting_empty_notice), toast());

		// With the list empty, the notice's own add button reopens the picker.
		macro.findViewById(R.id.imgbtn_macro_key_empty_notice_add).performClick();
		pickKey(macro, "power");
		// A name of only spaces is refused like an empty one, and "TV&DVD" is refused with the
		// scene rename input error; the screen stays open after each refusal.
		macro.nameEdit.setText("  ");
		finish.performClick();
		assertEquals(macro.getString(R.string.macro_key_setting_name_notice), toast());
		macro.nameEdit.setText("TV&DVD");
		finish.performClick();
		assertEquals(macro.getString(R.string.SceneActivity_notice_rename_scene_input_error), toast());
		assertFalse(macro.isFinishing());
	}

	@Test
	public void editModeDeletesAFavouriteInsteadOfSendingIt()
	{
		Dialog favorites = tapKey(KeyType.Favorites);
		// The positive button switches the favourites to edit mode, where a click deletes instead
		// of sending.
		favorites.findViewById(R.id.btn_alert_dialog_positive).performClick();
		GridView grid = (GridView) favorites.findViewById(R.id.gridview_favorite_channel);
		grid.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is sent, the dialog stays open, only the add cell remains and "Sports" is gone
		// from the stored remote.
		assertEquals("", sent());
		assertTrue(favorites.isShowing());
		assertEquals(1, grid.getAdapter().getCount());
		for (RemoteKey key : DataBaseManager.getDataBaseManager().getRemote("tv1").getKeys())
			assertFalse("Sports".equals(key.getDisplayText()));
	}

	@Test
	public void job5UploadsTheRemoteAndDownloadsTheUsersDiyRemotes() throws Exception
	{
		// Uploads "tv2" directly through the client first, so the server holds two of u1's DIY
		// remotes before the menu upload of tv1.
		assertTrue(RemoteApiClient.getInstance(context).uploadRemote(tv("tv2")));
		pickMenu(ControllerMenuAdapter.flag_upload);
		awaitToast();
		// Once the server answers, the uploading dialog is closed and the toast names the uploaded
		// remote.
		assertFalse(page.uploadingDialog.isShowing());
		assertEquals(page.getString(R.string.upload_remote_done, DataBaseManager.getDataBaseManager().getRemoteName(page.remoteLayout.getLayoutedRemote())), toast());
		assertNotNull(RemoteApiClient.getInstance(context).downloadRemote("tv1", "u1"));

		pickMenu(ControllerMenuAdapter.flag_download_diy_remote);
		Intent started = nextStarted();
		DownRemoteActivity down = start(started, DownRemoteActivity.class);
		ListView list = (ListView) down.findViewById(R.id.listview_down_remote);
		// Waits up to 200 calls to idle(50) for the list's adapter to be set.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++)
			idle(50);
		// the server lists them in the order it got them
		assertEquals(2, list.getAdapter().getCount());
		// tv2 was uploaded first, so it is row 0.
		assertTrue(((String) list.getAdapter().getItem(0)).contains("tv2"));
		list.performItemClick(null, 0, 0);
		// Choosing a remote finishes the download screen with result code 2013; handed to the
		// page, that adds the remote to the displayed scene and to the first stored scene, each
		// now holding 2.
		assertEquals(2013, shadowOf(down).getResultCode());
		shadowOf(page).receiveResult(started, 2013, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, RemoteStateHolder.getRemoteStateManager().getDisplayedScene().getRemotes().size());
		assertEquals(2, DataBaseManager.getDataBaseManager().getAllScenes().get(0).getRemotes().size());
	}

	@Test
	public void uploadRefusedByTheServerClosesTheDialogAndSaysSo() throws Exception
	{
		// With the test server stopped, the upload fails; the page still closes its dialog and
		// shows the failure toast.
		server.stop();
		pickMenu(ControllerMenuAdapter.flag_upload);
		awaitToast();
		assertFalse(page.uploadingDialog.isShowing());
		assertEquals(page.getString(R.string.upload_remote_failed), toast());
	}
}
