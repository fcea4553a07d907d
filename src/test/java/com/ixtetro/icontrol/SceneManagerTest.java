/*
 * Tests scene management on two screens, the scene manager reached from the More tab and the one
 * opened from the remote page's menu, as well as pushing scenes to an accessory. Two scenes,
 * "Living room" and "Bedroom", are stored before each test. Most changes are checked both in
 * RemoteStateHolder's in-memory list and in the database. Helpers simulate a timed long press,
 * click buttons in the latest dialog and poll with real sleeps for work that finishes later.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.tclfp.TclFpManager;
import com.starone.icontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/* Jobs 1-3 of the scenes issue: the scene manager from More, the remote page's scene manager, the push to the TCL accessory. */
@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest extends AppTest
{
	private DataBaseManager dbm;

	/** Two scenes stored before the app starts. */
	@Before
	public void twoScenes()
	{
		dbm = DataBaseManager.getDataBaseManager();
		for (String name : new String[] {"Living room", "Bedroom"})
		{
			Scene scene = new Scene();
			scene.setName(name);
			// Stored in this order, so "Living room" is index 0 and "Bedroom" index 1.
			dbm.addRemoteToScene(scene, null);
		}
	}

	@After
	public void accessoryAway()
	{
		// Clears the accessory availability system property after each test, whatever value the
		// test left.
		System.clearProperty("icontrol.tclfp.available");
	}

	/**
	 * The app's in-memory scenes; the tests compare them with dbm.loadScenes, the stored copy.
	 */
	private List<Scene> scenes()
	{
		return RemoteStateHolder.getRemoteStateManager().getScenes();
	}

	private SceneActivity openFromMore() throws InterruptedException
	{
		tab(launch(), 2).findViewById(R.id.txtview_more_scenes).performClick();
		return start(nextStarted(), SceneActivity.class);
	}

	/* The finger held on the scene, then lifted. */
	private static void longPress(GridView grid, int position)
	{
		// Idles first so the grid is laid out and has children; getChildAt counts visible
		// children, which match adapter positions only while the grid shows its first item.
		shadowOf(Looper.getMainLooper()).idle();
		View item = grid.getChildAt(position);
		// The sums are ints, so halving truncates before the float conversion: left 0 and right
		// 101 give 50.
		float x = (item.getLeft() + item.getRight()) / 2, y = (item.getTop() + item.getBottom()) / 2;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the looper's clock one second with the finger down, longer than the platform's
		// default long-press timeout, so the long click fires before ACTION_UP.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(int button)
	{
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	static void await(BooleanSupplier done) throws InterruptedException
	{
		// Polls at most 600 times with a real 50 ms sleep, about 30 seconds, idling the main
		// looper each time to deliver posted results; the final assertion fails if the condition
		// never held.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void sceneManagerRenamesAndDeletesAfterConfirmation() throws Exception
	{
		SceneActivity activity = openFromMore();
		assertEquals(2, activity.sceneGrid.getAdapter().getCount());

		longPress(activity.sceneGrid, 0);
		// Item 0 of the long-press menu is rename; the later test uses item 1 to delete.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.edit_rename_scene_new_name)).setText("  ");
		// A name of only spaces is refused with a toast and the dialog stays, so the same dialog
		// takes the next name.
		press(R.id.dialog_positive);
		assertEquals(activity.getString(R.string.SceneActivity_notice_plase_input_new_name), ShadowToast.getTextOfLatestToast());
		((EditText) rename.findViewById(R.id.edit_rename_scene_new_name)).setText("Den");
		press(R.id.dialog_positive);
		// The second positive press answers a further confirmation dialog, after which both copies
		// hold the new name.
		press(R.id.dialog_positive);
		assertEquals("Den", scenes().get(0).getName());
		assertEquals("Den", dbm.loadScenes().get(0).getName());

		// while editing, a tap offers the scene's deletion; the long press shows only its menu
		activity.rightButtonLayout.performClick();
		int dialogs = ShadowDialog.getShownDialogs().size();
		longPress(activity.sceneGrid, 1);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(R.id.dialog_positive);
		assertEquals(1, scenes().size());
		assertEquals(1, dbm.getScenesCount());
		assertEquals(1, activity.sceneGrid.getAdapter().getCount());

		// after an edit, back (the second, the first leaves editing) brings up the main screen anew, whose remote page reads the scenes again
		activity.onBackPressed();
		// The first back leaves editing and the second leaves the screen; the main screen is then
		// started with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
		activity.onBackPressed();
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
	}

	@Test
	public void remotePageSceneManagerDeletesAfterConfirmation() throws Exception
	{
		MainActivity main = launch();
		ListView menu = (ListView) page(main).findViewById(R.id.listview_remote_menu);
		// With two scenes stored the menu has 4 entries; a long click on entry 0 opens the machine
		// screen and its scene grid.
		assertEquals(4, menu.getAdapter().getCount());
		menu.getOnItemLongClickListener().onItemLongClick(menu, null, 0, 0);
		MachineActivity activity = start(nextStarted(), MachineActivity.class);
		Instrumentation host = new Instrumentation();
		// Pauses and stops the main screen as if covered, so its later restart can refresh the
		// menu.
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		GridView grid = activity.sceneGrid;

		// Two taps on the second scene bring up the deletion prompt; cancelling keeps both scenes,
		// and confirming after one more tap deletes "Bedroom".
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 1, 1);
		press(R.id.dialog_negative);
		assertEquals(2, scenes().size());
		grid.performItemClick(null, 1, 1);
		press(R.id.dialog_positive);
		assertEquals(1, scenes().size());
		assertEquals("Living room", dbm.loadScenes().get(0).getName());
		assertEquals(1, grid.getAdapter().getCount());

		// back first leaves the editing mode
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// the main screen comes back to the front with its page, whose menu reads the scenes again
		host.callActivityOnRestart(main);
		host.callActivityOnStart(main);
		host.callActivityOnResume(main);
		// Restarting the main screen makes its menu read the scenes again, and its 4 entries drop
		// to 2.
		assertEquals(2, menu.getAdapter().getCount());
	}

	@Test
	public void scenesArePushedToTheAccessoryOnlyWhenItIsThereAndThereAreScenes() throws Exception
	{
		final TclFpManager accessory = TclFpManager.getManager(context);
		SceneActivity activity = openFromMore();
		assertEquals(View.GONE, activity.pushTclButton.getVisibility());

		// plugged in after the screen was built: the button shows and works
		accessory.setAccessoryAvailable(context, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.pushTclButton.getVisibility());
		activity.pushTclButton.performClick();
		// The push is awaited through its success toast; both scenes reach the accessory and the
		// loading dialog is closed.
		await(() -> context.getString(R.string.tcl_push_notice_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, accessory.getPushedScenes().size());
		assertFalse(activity.loadingDialog.isShowing());

		// With the in-memory list emptied, the push is refused at once with the empty notice.
		scenes().clear();
		activity.pushTclButton.performClick();
		assertEquals(context.getString(R.string.tcl_push_notice_empty), ShadowToast.getTextOfLatestToast());

		// Unplugging hides the button again without rebuilding the screen.
		accessory.setAccessoryAvailable(context, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.pushTclButton.getVisibility());
	}
}
