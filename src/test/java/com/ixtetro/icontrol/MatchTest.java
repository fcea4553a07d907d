/*
 * Drives the add-remote flow under Robolectric, from the remote page's add button into the auto
 * match, exact match, library and new-scene screens. It checks which screen each step starts,
 * which frames reach the dongle, and what the scene store and RemoteStateHolder keep afterwards.
 * machineTypes reaches the type grid, open picks a type and a brand by position, and
 * confirmCandidate builds on open to step to a candidate and confirm it. The sent-frame list is
 * emptied before each test, so frame indexes count from zero. upload runs before the match screen
 * opens, so the uploaded remote is among its candidates.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.Machine;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.starone.icontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* Adding a remote: machine type, brand, auto match, exact match, library and new scene, each from the remote page's add button. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends AppTest
{
	/**
	 * Positions in the machine type grid, passed to performItemClick as both position and id; TV
	 * at 0 travels on as machine type 1 (see the first test), so positions are not the type
	 * numbers.
	 */
	private static final int AIR_CONDITIONER = 1, TV = 0, PROJECTOR = 2;
	/**
	 * Positions in each machine type's brand list; HAIER_AC and HAIER_TV can both be 1 because the
	 * air-conditioner and TV lists differ.
	 */
	private static final int GREE_AC = 0, HAIER_AC = 1, HAIER_TV = 1, BENQ = 1;
	/**
	 * Read by index after each action, so once plug has emptied the list, the first frame a test
	 * sends is frames.get(0).
	 */
	private final List<StandInDongle.Frame> frames = StandInDongle.getDongle().getSentFrames();

	@Before
	public void plug()
	{
		StandInDongle.getDongle().plug();
		// The dongle is shared across tests; without this, indexes would count earlier tests'
		// frames.
		frames.clear();
	}

	/* A scene without remotes, stored before the app starts as the app stores it. */
	private static Scene scene(String name)
	{
		Scene scene = new Scene();
		scene.setName(name);
		// An empty list rather than none, so the scene starts with zero remotes and a match
		// screen's Done adds the matched remote as its first.
		scene.setRemotes(new ArrayList<Remote>());
		// A null remote stores only the scene; the tests later find the stored copy through
		// RemoteStateHolder by this object's id.
		DataBaseManager.getDataBaseManager().addRemoteToScene(scene, null);
		return scene;
	}

	/* From the app's start: the remote page's add button (the scene shown has no remote), then the machine types. */
	static MachineTypeSelectActivity machineTypes() throws InterruptedException
	{
		Activity remotePage = page(launch());
		// Lets the remote page lay out its container, whose first child is the add button while
		// the shown scene has no remote.
		idle(100);
		((ViewGroup) remotePage.findViewById(R.id.rlayout_remote_container)).getChildAt(0).performClick();
		// Each nextStarted takes the next intent fired: first the add remote screen, which is
		// started so that it fires the machine types intent in turn.
		start(nextStarted(), AddRemoteActivity.class);
		return start(nextStarted(), MachineTypeSelectActivity.class);
	}

	/* The machine type and the brand at those positions. */
	private static <T extends Activity> T open(MachineTypeSelectActivity types, int type, int brand, Class<T> screen) throws InterruptedException
	{
		((GridView) types.findViewById(R.id.gridview_machine_type)).performItemClick(null, type, type);
		// The grid click uses the type as both position and id and fires the brand list intent
		// taken here.
		BrandSelectActivity brands = start(nextStarted(), BrandSelectActivity.class);
		// Picking the brand fires the intent of the match screen that goes with this type and
		// brand.
		shadowOf((ListView) brands.findViewById(R.id.listview_brand_select)).performItemClick(brand);
		return start(nextStarted(), screen);
	}

	/* A Haier air-conditioner remote in the server's library, with the keys that make it public. */
	private static void upload(String id, String serial, int irMark)
	{
		// Every upload uses the same brand number and model id, so all uploaded remotes fall under
		// one brand; only id, serial and irMark vary.
		Brand haier = new Brand();
		haier.setBrand_number("b0000000000000000000000000000001");
		haier.setName("海尔");
		haier.setEnName("Haier");
		Machine machine = new Machine();
		machine.setId("mc-" + id);
		machine.setMachineType(MachineType.air_conditioner);
		machine.setBrand(haier);
		machine.setSerialnumber(serial);
		List<RemoteKey> keys = new ArrayList<RemoteKey>();
		// Four keys in a fixed order, so irMark + keys.size() gives consecutive marks: upload(...,
		// 62) yields 62, 63, 64 and 65.
		for (KeyType type : new KeyType[] {KeyType.power, KeyType.mode, KeyType.temp_up, KeyType.temp_down})
		{
			Infrared ir = new Infrared();
			ir.setKeyType(type);
			ir.setIr_mark(irMark + keys.size());
			// The data is "09" followed by the mark, "0962" for mark 62, so the keys of one upload
			// carry distinct codes.
			ir.setData("09" + ir.getIr_mark());
			RemoteKey key = new RemoteKey();
			key.setId(id + "-" + type);
			key.setController_id(id);
			key.setKeyType(type);
			key.setInfrareds(Arrays.asList(ir));
			keys.add(key);
		}
		Remote remote = new Remote();
		remote.setId(id);
		remote.setName("Haier AC " + irMark);
		remote.setCtr_source_type(1);
		remote.setModel_id("c5c0c5cbeb034a29834c43d70737f9b3");
		remote.setMachine_id(machine.getId());
		remote.setMachine(machine);
		remote.setKeys(keys);
		// The test stops here if the server refuses the upload, before any match screen opens.
		assertTrue(RemoteApiClient.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).uploadRemote(remote));
	}

	private static void click(Dialog dialog, int button)
	{
		dialog.findViewById(button).performClick();
		// Idling the main looper runs whatever the button posted, such as closing the dialog,
		// before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void machineTypeAndBrandLeadToTheMatchScreens() throws Exception
	{
		MachineTypeSelectActivity types = machineTypes();
		GridView grid = (GridView) types.findViewById(R.id.gridview_machine_type);
		// TV is grid position 0; the exact match intent below carries it as machine type 1.
		grid.performItemClick(null, TV, TV);
		BrandSelectActivity brands = start(nextStarted(), BrandSelectActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.listview_brand_select);
		// Changhong, Haier, Samsung, Sony, other brands: letters C, H, S, #
		assertEquals(Arrays.asList("C", "H", "S", "#"), letters(brands));
		// Letter 2 is "S": tapping it selects list position 2 and toasts the letter.
		brands.letterViews.get(2).performClick();
		assertEquals(2, list.getSelectedItemPosition());
		assertEquals("S", ShadowToast.getTextOfLatestToast());
		// The TV list sends this brand to exact match, passing the brand as JSON that is parsed
		// back with fastjson below.
		shadowOf(list).performItemClick(HAIER_TV);
		Intent exact = nextStarted();
		assertEquals(ExactMatchRemoteActivity.class.getName(), exact.getComponent().getClassName());
		assertEquals(1, exact.getIntExtra("intent_params_machine_type", 0));
		assertEquals("Haier", JSON.parseObject(exact.getStringExtra("intent_params_brand_json"), Brand.class).getEnName());
		// Row 4 fires an intent that carries a list of four brand numbers, compared in order.
		shadowOf(list).performItemClick(4);
		assertEquals(Arrays.asList("b0000000000000000000000000000002", "b0000000000000000000000000000001", "b0000000000000000000000000000004", "b0000000000000000000000000000003"),
				nextStarted().getStringArrayListExtra("intent_params_other_brand_numbers"));

		// The type grid still takes clicks after the brand screen has started; for air
		// conditioners the same brand position leads to auto match instead.
		grid.performItemClick(null, AIR_CONDITIONER, AIR_CONDITIONER);
		brands = start(nextStarted(), BrandSelectActivity.class);
		shadowOf((ListView) brands.findViewById(R.id.listview_brand_select)).performItemClick(HAIER_AC);
		assertEquals(AutoMatchRemoteActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static List<String> letters(BrandSelectActivity brands)
	{
		List<String> letters = new ArrayList<String>();
		for (TextView view : brands.letterViews)
			letters.add(view.getText().toString());
		return letters;
	}

	@Test
	public void autoMatchTriesCandidatesAndAddsTheConfirmedOne() throws Exception
	{
		// Two uploads plus the phone's own remote make the three candidates asserted below, with
		// the phone's ac-acme-1 first.
		upload("ac-test-2", "AB-2", 62);
		upload("ac-test-3", "AB-3", 63);
		Scene hall = scene("Hall");
		AutoMatchRemoteActivity match = open(machineTypes(), AIR_CONDITIONER, HAIER_AC, AutoMatchRemoteActivity.class);
		// Leaves time for the candidates to load and for the first candidate's code to go out as
		// frame 0.
		idle(900);
		assertEquals(3, match.matchRemotes.size());
		assertEquals("ac-acme-1", frames.get(0).remoteId);
		// The title counts candidates as (current/total): (1/3) for the first of three.
		assertEquals("Match Haier Air conditioner (1/3)", ((TextView) match.findViewById(R.id.txtview_title)).getText().toString());

		View right = match.findViewById(R.id.imgbtn_auto_match_right), left = match.findViewById(R.id.imgbtn_auto_match_left);
		// Each arrow click moves one candidate and sends its code: right adds frame 1 from
		// ac-test-2, left adds frame 2 from ac-acme-1 again.
		right.performClick();
		idle(900);
		assertEquals("ac-test-2", frames.get(1).remoteId);
		left.performClick();
		idle(900);
		assertEquals("ac-acme-1", frames.get(2).remoteId);

		// Held: a candidate every 300 ms until the finger is lifted.
		right.performLongClick();
		// Three frames precede the hold; at one candidate per 300 ms, a 1000 ms hold adds about
		// three more, so held >= 5 leaves slack for timing.
		Thread.sleep(1000);
		// Lifting the finger is a dispatched ACTION_UP, which performLongClick alone does not
		// send.
		right.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		idle(900);
		assertTrue(match.matcher.stopped);
		int held = frames.size();
		assertTrue(held >= 5);
		// 400 ms is longer than one 300 ms period, so an unchanged count shows the repeat has
		// stopped and has not merely yet to fire.
		Thread.sleep(400);
		assertEquals(held, frames.size());

		// A key of the candidate shown, confirmed: Done downloads it into the scene.
		GridView keys = (GridView) match.findViewById(R.id.gridview_auto_match_test_keys);
		// Tapping the first test key sends the code of whichever candidate the hold stopped on and
		// opens the confirm dialog, whose positive button enables Done.
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.txtview_key_name).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(match.currentRemote.getId(), frames.get(frames.size() - 1).remoteId);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
		assertTrue(match.doneButton.isEnabled());
		match.doneButton.performClick();
		idle(900);
		// Done starts the main screen and finishes the match screen; the remote is then Hall's
		// first, in the database, and the one displayed.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(match.isFinishing());
		Scene stored = RemoteStateHolder.getRemoteStateManager().getSceneById(hall.getId());
		assertEquals(match.currentRemote.getId(), stored.getRemotes().get(0).getId());
		assertTrue(DataBaseManager.getDataBaseManager().existController(match.currentRemote.getId()));
		assertEquals(match.currentRemote.getId(), RemoteStateHolder.getRemoteStateManager().getDisplayingRemote().getId());
	}

	@Test
	public void autoMatchWithoutCandidatesStopsWhenTheArrowIsLetGo() throws Exception
	{
		// The projector brand has no candidates, so the screen toasts at once.
		AutoMatchRemoteActivity match = open(machineTypes(), PROJECTOR, BENQ, AutoMatchRemoteActivity.class);
		idle(900);
		assertEquals("No remote found", ShadowToast.getTextOfLatestToast());
		View right = match.findViewById(R.id.imgbtn_auto_match_right);
		// The hold and release still run with an empty candidate list and must leave the matcher
		// stopped.
		right.performLongClick();
		Thread.sleep(400);
		right.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		idle(900);
		assertTrue(match.matcher.stopped);
	}

	@Test
	public void autoMatchSendsALibraryAirConditionerKeyAsTheOneCodeOfItsState() throws Exception
	{
		// The phone's Gree air conditioner: its power key holds 2 codes (off, on), temperature up 16.
		AutoMatchRemoteActivity match = open(machineTypes(), AIR_CONDITIONER, GREE_AC, AutoMatchRemoteActivity.class);
		idle(900);
		GridView keys = (GridView) match.findViewById(R.id.gridview_auto_match_test_keys);
		// Position 2 of the test key grid; one click leaves exactly two frames, joined with a
		// space so that one assertion compares both in order.
		keys.getAdapter().getView(2, null, keys).findViewById(R.id.txtview_key_name).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, frames.size());
		assertEquals("NEC:0404:01 NEC:0404:03", frames.get(0).data + " " + frames.get(1).data);
	}

	@Test
	public void exactMatchAsksKeyByKeyUntilOneRemoteIsLeft() throws Exception
	{
		Scene bedroom = scene("Bedroom");
		ExactMatchRemoteActivity match = open(machineTypes(), TV, HAIER_TV, ExactMatchRemoteActivity.class);
		idle(900);
		// Haier TVs answer power with two codes: tv-acme-1 (as tv-acme-2) and tv-acme-3.
		assertEquals(2, match.matchingRemotes.size());
		// The test key sends the current candidate's power code and opens the ask dialog.
		match.findViewById(R.id.keyview_test_key).performClick();
		idle(900);
		assertEquals("tv-acme-1", frames.get(0).remoteId);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Point the phone at your Haier TV. Did it switch on or off?", ((TextView) ask.findViewById(R.id.txtview_exact_match_ask_notice)).getText().toString());
		// Try again resends the same candidate, so frame 1 is tv-acme-1 again.
		ask.findViewById(R.id.btn_exact_match_try_again).performClick();
		idle(900);
		assertEquals("tv-acme-1", frames.get(1).remoteId);
		// No: the next candidate is tested at once, in the same dialog.
		ask.findViewById(R.id.btn_exact_match_no).performClick();
		idle(900);
		assertEquals("tv-acme-3", frames.get(2).remoteId);
		assertTrue(ask.isShowing());
		assertTrue(match.findViewById(R.id.btn_exact_match_undo).isEnabled());
		// Yes on the last candidate leaves one remote: the state becomes PERFECT and the dialog
		// closes.
		ask.findViewById(R.id.btn_exact_match_yes).performClick();
		idle(900);
		assertFalse(ask.isShowing());
		assertEquals(ExactMatchRemoteActivity.MatchState.PERFECT, match.matchState);
		assertEquals("A matching remote was found: tap Done", ((TextView) match.findViewById(R.id.txtview_exact_match_done_notice)).getText().toString());
		// Done stores tv-acme-3 as Bedroom's first remote and returns to the main screen.
		match.findViewById(R.id.btn_match_done).performClick();
		idle(900);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("tv-acme-3", RemoteStateHolder.getRemoteStateManager().getSceneById(bedroom.getId()).getRemotes().get(0).getId());
	}

	@Test
	public void undoAfterThePerfectRemoteGoesBackToMatching() throws Exception
	{
		Scene bedroom = scene("Bedroom");
		ExactMatchRemoteActivity match = open(machineTypes(), TV, HAIER_TV, ExactMatchRemoteActivity.class);
		idle(900);
		View test = match.findViewById(R.id.keyview_test_key), done = match.findViewById(R.id.btn_match_done);
		test.performClick();
		idle(900);
		Dialog ask = ShadowDialog.getLatestDialog();
		// Yes to the first candidate's power code gives a match at once and enables Done.
		ask.findViewById(R.id.btn_exact_match_yes).performClick();
		idle(900);
		assertTrue(done.isEnabled());
		// Undo: tv-acme-1 and tv-acme-2 share the power code confirmed, their volume up is asked now.
		match.findViewById(R.id.btn_exact_match_undo).performClick();
		idle(900);
		assertEquals(ExactMatchRemoteActivity.MatchState.MATCHING, match.matchState);
		assertFalse(done.isEnabled());
		// Undo again goes back one key type only (channel up, none has it): power stays confirmed.
		View undo = match.findViewById(R.id.btn_exact_match_undo);
		undo.performClick();
		idle(900);
		assertTrue(done.isEnabled());
		// A third undo leaves a question open again: the test key reopens the dialog, and No then
		// Yes end on tv-acme-2, which Done stores.
		undo.performClick();
		idle(900);
		test.performClick();
		idle(900);
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btn_exact_match_no).performClick();
		idle(900);
		ask.findViewById(R.id.btn_exact_match_yes).performClick();
		idle(900);
		done.performClick();
		idle(900);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("tv-acme-2", RemoteStateHolder.getRemoteStateManager().getSceneById(bedroom.getId()).getRemotes().get(0).getId());
	}

	@Test
	public void libraryPagesFromThePhoneToTheServerAndAddsThePickedRemote() throws Exception
	{
		Scene study = scene("Study");
		MachineTypeSelectActivity types = machineTypes();
		types.findViewById(R.id.btn_search).performClick();
		RemotesLibActivity lib = start(nextStarted(), RemotesLibActivity.class);
		idle(900);
		ListView list = (ListView) lib.findViewById(R.id.listview_remotes_lib);
		View more = lib.findViewById(R.id.btn_more_remotes);
		// The phone's seven remotes first, then the server's six on the last page.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		// One more page gives 7 + 6 = 13 rows, and the more button hides because no page is left.
		more.performClick();
		idle(900);
		assertEquals(13, list.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("Haier TV AT-2", list.getAdapter().getItem(8));
		// Row 8 lies past the first seven rows, among those the more button added; picking it
		// stores the remote in Study and starts the main screen.
		shadowOf(list).performItemClick(8);
		idle(900);
		Activity remotePage = page(start(nextStarted(), MainActivity.class));
		assertEquals("tv-acme-2", RemoteStateHolder.getRemoteStateManager().getSceneById(study.getId()).getRemotes().get(0).getId());
		// Named as the library's remotes are, on the remote page and in its side menu (under Study).
		assertEquals("Haier TV AT-2", ((TextView) remotePage.findViewById(R.id.txtview_title)).getText().toString());
		ListView menu = (ListView) remotePage.findViewById(R.id.listview_remote_menu);
		assertEquals("Haier TV AT-2", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
	}

	@Test
	public void newSceneHoldsTheMatchedRemote() throws Exception
	{
		// With no scene stored and nothing uploaded, the first candidate is ac-acme-1.
		AutoMatchRemoteActivity match = open(machineTypes(), AIR_CONDITIONER, HAIER_AC, AutoMatchRemoteActivity.class);
		idle(900);
		GridView keys = (GridView) match.findViewById(R.id.gridview_auto_match_test_keys);
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.txtview_key_name).performClick();
		ShadowLooper.idleMainLooper();
		click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
		match.doneButton.performClick();
		idle(900);
		// No scene was chosen: the remote goes to a new one.
		AddSceneActivity newScene = start(nextStarted(), AddSceneActivity.class);
		GridView images = (GridView) newScene.findViewById(R.id.gridview_scene_img);
		// populateItems makes the grid create its children, one of which performItemClick is then
		// given as the clicked view.
		shadowOf(images).populateItems();
		images.performItemClick(images.getChildAt(1), 1, 1);
		assertEquals("Bedroom", newScene.sceneNameText.getText().toString());
		newScene.findViewById(R.id.btn_add_scene_ok).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		Scene shown = RemoteStateHolder.getRemoteStateManager().getDisplayedScene();
		assertEquals("Bedroom", shown.getName());
		assertEquals("ac-acme-1", shown.getRemotes().get(0).getId());
		assertEquals("ac-acme-1", RemoteStateHolder.getRemoteStateManager().getDisplayingRemote().getId());
		assertEquals(1, DataBaseManager.getDataBaseManager().getScenesCount());
	}

	/* Opens auto match for Haier air conditioners, steps right so many times and confirms the candidate's first key. */
	private AutoMatchRemoteActivity confirmCandidate(MachineTypeSelectActivity types, int steps) throws Exception
	{
		AutoMatchRemoteActivity match = open(types, AIR_CONDITIONER, HAIER_AC, AutoMatchRemoteActivity.class);
		idle(900);
		// After one upload, steps = 1 lands on the uploaded remote, because the phone's ac-acme-1
		// comes first.
		for (int i = 0; i < steps; i++)
		{
			match.findViewById(R.id.imgbtn_auto_match_right).performClick();
			idle(900);
		}
		GridView keys = (GridView) match.findViewById(R.id.gridview_auto_match_test_keys);
		// Tapping the first key sends the shown candidate's code; confirming the dialog enables
		// Done, which is left for the caller to press.
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.txtview_key_name).performClick();
		ShadowLooper.idleMainLooper();
		click(ShadowDialog.getLatestDialog(), R.id.dialog_positive);
		return match;
	}

	@Test
	public void aTjcnRemoteAsksForTheApplianceSerialAndRefusesBadInput() throws Exception
	{
		// A remote uploaded with serial tjcn070 asks for the appliance serial once Done is tapped.
		upload("ac-tjcn", "tjcn070", 70);
		scene("Hall");
		AutoMatchRemoteActivity match = confirmCandidate(machineTypes(), 1);
		match.doneButton.performClick();
		idle(900);
		assertEquals("Haier AC 70001", match.currentRemote.getName());
		Dialog serial = ShadowDialog.getLatestDialog();
		TextView input = (TextView) serial.findViewById(R.id.edittext_serialnumber);
		// & is among the refused characters, so the dialog stays open and a toast lists them.
		input.setText("KF&35");
		click(serial, R.id.dialog_positive);
		assertEquals("Enter a serial number without ^ \" ' | @ & ! %", ShadowToast.getTextOfLatestToast());
		assertTrue(serial.isShowing());
		// Accepted: the dialog closes, the match screen finishes, and the serial is saved on the
		// stored remote's machine.
		input.setText("KF-35GW");
		click(serial, R.id.dialog_positive);
		assertFalse(serial.isShowing());
		assertTrue(match.isFinishing());
		assertEquals("KF-35GW", DataBaseManager.getDataBaseManager().loadRemote("ac-tjcn").getMachine().getSerialnumber());
	}

	@Test
	public void aRemoteWithoutSerialIsAddedOnceAndRefusedTheSecondTime() throws Exception
	{
		// Uploaded without a serial, so Done finishes without asking.
		upload("ac-plain", null, 80);
		scene("Hall");
		AutoMatchRemoteActivity match = confirmCandidate(machineTypes(), 1);
		match.doneButton.performClick();
		idle(900);
		assertTrue(match.isFinishing());

		// Hall shows its remote now: its add row in the side menu brings the add button back.
		Activity remotePage = page(start(nextStarted(), MainActivity.class));
		((ListView) remotePage.findViewById(R.id.listview_remote_menu)).performItemClick(null, 2, 2);
		// The short idle lets the page rebuild its container before the container's first child is
		// clicked.
		idle(100);
		((ViewGroup) remotePage.findViewById(R.id.rlayout_remote_container)).getChildAt(0).performClick();
		start(nextStarted(), AddRemoteActivity.class);
		// Stored now, it comes first among the candidates.
		match = confirmCandidate(start(nextStarted(), MachineTypeSelectActivity.class), 0);
		assertEquals("ac-plain", match.currentRemote.getId());
		match.doneButton.performClick();
		idle(900);
		// The second Done is refused: the match screen stays open and a dialog names the scene.
		assertFalse(match.isFinishing());
		assertEquals("The scene Hall already has this remote", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}
}
