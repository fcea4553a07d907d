/*
 * Robolectric tests of the remote page that the main screen opens by default, run on remotes
 * already in the app's database. They check which remote is laid out, what its keys send through
 * the dongle, how the header and help button follow the dongle, the air conditioner's state, the
 * home-screen widget, and the notices and dialogs the page opens. Scenes are stored with
 * scene(...) before launch, and the statics that some tests change are reset after each test.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.entity.VendorType;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.view.remotelayout.AirRemoteLayout;
import com.elnotra.view.remotelayout.KeyView;
import com.elnotra.widget.RemoteWidgetProvider;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.starone.icontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/* The remote page as the main screen shows it, on the app's own data. */
@RunWith(RobolectricTestRunner.class)
public class RemotePageTest extends AppTest
{
	/**
	 * Ids of remotes already in the database; scene() looks each one up with getRemote.
	 */
	private static final String HAIER_TV = "f0000000000000000000000000000001";
	private static final String SONY_TV = "f0000000000000000000000000000003";
	private static final String GREE_AIR = "f0000000000000000000000000000004";

	private final StandInDongle dongle = StandInDongle.getDongle();

	@Before
	public void plugDongle()
	{
		dongle.plug();
		// Clears frames recorded by earlier tests, so each test indexes from zero.
		dongle.getSentFrames().clear();
	}

	@After
	public void tearDown()
	{
		// Tests below set the vendor type and the exiting flag, so both are put back for the tests
		// that follow.
		IControlApplication.vendorType = VendorType.IXTETRO;
		IControlBaseActivity.exiting = false;
	}

	private static void scene(String name, String... remoteIds)
	{
		// The scene is not stored on its own: each addRemoteToScene stores it with one more
		// remote, so a call without ids stores nothing.
		Scene scene = new Scene();
		scene.setName(name);
		for (String id : remoteIds)
			DataBaseManager.getDataBaseManager().addRemoteToScene(scene, DataBaseManager.getDataBaseManager().getRemote(id));
	}

	/** The app from its start: the main screen's default page, the remote page. */
	private static RemoteActivity remotePage() throws InterruptedException
	{
		RemoteActivity page = (RemoteActivity) page(launch());
		// Runs the work the page posted while starting, so the layout and title are ready when the
		// page is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static KeyView key(RemoteActivity page, KeyType type)
	{
		// The keys sit on the layout's first child, and every child of it is taken to be a
		// KeyView.
		ViewGroup board = (ViewGroup) page.remoteLayout.getChildAt(0);
		for (int i = 0; i < board.getChildCount(); i++)
		{
			KeyView view = (KeyView) board.getChildAt(i);
			if (view.getKey().getKeyType() == type)
				return view;
		}
		// Fails with the key type named, so a missing key reads clearly in the test output.
		throw new AssertionError("no key " + type);
	}

	private static String title(RemoteActivity page)
	{
		return ((TextView) page.findViewById(R.id.txtview_title)).getText().toString();
	}

	@Test
	public void job1ShowsTheSceneRemoteAndTheMenuPicksAnother() throws Exception
	{
		scene("Living room", HAIER_TV, SONY_TV);
		RemoteActivity page = remotePage();

		// The scene's first remote is the one laid out.
		assertEquals(HAIER_TV, page.remoteLayout.getLayoutedRemote().getId());
		assertEquals("Living room", RemoteStateHolder.getRemoteStateManager().getDisplayedScene().getName());
		assertEquals(KeyType.power, key(page, KeyType.power).getKey().getKeyType());
		assertEquals(DataBaseManager.getDataBaseManager().getRemoteName(page.remoteLayout.getLayoutedRemote()), title(page));

		ListView menu = (ListView) page.findViewById(R.id.listview_remote_menu);
		// Four rows for a scene with two remotes; row 2 picks the second remote and makes it the
		// displaying one.
		assertEquals(4, menu.getAdapter().getCount());
		menu.performItemClick(null, 2, 2);
		assertEquals(SONY_TV, page.remoteLayout.getLayoutedRemote().getId());
		assertEquals(SONY_TV, RemoteStateHolder.getRemoteStateManager().getDisplayingRemote().getId());
	}

	@Test
	public void job1WithoutRemoteTheAddButtonLeadsToMachineTypes() throws Exception
	{
		RemoteActivity page = remotePage();
		// With no scene there is no remote layout, and the container's first child is the add
		// button.
		assertNull(page.remoteLayout);

		((ViewGroup) page.findViewById(R.id.rlayout_remote_container)).getChildAt(0).performClick();
		start(nextStarted(), AddRemoteActivity.class);
		assertEquals(MachineTypeSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void job2KeySendsToTheDeviceAndTheHeaderFollowsTheDevice() throws Exception
	{
		scene("Living room", HAIER_TV);
		// Unplugged before launch, so the title shows the no-device notice and the help button is
		// visible.
		dongle.unplug();
		RemoteActivity page = remotePage();
		assertEquals(page.getString(R.string.remote_using_no_device_notice), title(page));
		View help = page.findViewById(R.id.imgbtn_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		dongle.plug();
		// Plugging in is handled on the main looper: the title returns to the remote's name, help
		// hides, and the signal toast shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DataBaseManager.getDataBaseManager().getRemoteName(page.remoteLayout.getLayoutedRemote()), title(page));
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(page.getString(R.string.signal_notice), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		// One power press sends one frame carrying the key's code.
		key(page, KeyType.power).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dongle.getSentFrames().size());
		assertEquals("NEC:0101:01", dongle.getSentFrames().get(0).data);

		dongle.unplug();
		shadowOf(Looper.getMainLooper()).idle();
		// Unplugging again sets a background on the container.
		assertTrue(page.findViewById(R.id.rlayout_remote_container).getBackground() != null);
	}

	@Test
	public void job6AirConditionerSendsItsStateAndFlashesItsRunningTime() throws Exception
	{
		scene("Bedroom", GREE_AIR);
		RemoteActivity page = remotePage();
		// An air conditioner remote gets the air layout, whose keys send according to its state.
		assertTrue(page.remoteLayout instanceof AirRemoteLayout);

		// The power key has one code per state it sets (off 0, on 1).
		KeyView power = key(page, KeyType.power);

		// The first press sends the on code and leaves power on.
		power.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NEC:0404:81", dongle.getSentFrames().get(0).data);
		assertTrue(RemoteStateHolder.getRemoteStateManager().getAirRemoteState(page.remoteLayout.getLayoutedRemote()).isPower());

		power.performClick();
		// The second press sends the off code; idling one second lets the running-time toast
		// appear, with both counts 0 for a run this short.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("NEC:0404:01", dongle.getSentFrames().get(1).data);
		assertEquals(page.getString(R.string.air_remote_running_time, 0, 0), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void widgetPowerHeldWithoutDeviceGoesOutOnGreenLightAndShowsThePageAirState() throws Exception
	{
		scene("Bedroom", GREE_AIR);
		RemoteActivity page = remotePage();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// Creates an air widget, which shows the remote's name for the scene's remote.
		View widget = widgets.getViewFor(widgets.createWidget(RemoteWidgetProvider.class, R.layout.layout_widget_air));
		TextView text = (TextView) widget.findViewById(R.id.txtview_widget_air_state);
		assertEquals("格力 空调 YB0F2", text.getText().toString());

		dongle.unplug();
		// Pressed while unplugged, nothing is sent; the press is held and goes out once the dongle
		// is plugged in again.
		widget.findViewById(R.id.btn_widget_power).performClick();
		idle(100);
		assertTrue(dongle.getSentFrames().isEmpty());
		dongle.plug();
		idle(100);
		assertEquals("NEC:0404:81", dongle.getSentFrames().get(0).data);

		// A temperature key on the page updates the widget's text, which now also shows the mode,
		// temperature and wind.
		key(page, KeyType.temp_up).performClick();
		idle(100);
		assertEquals("格力 空调 YB0F2 (model 1)  26° wind 0", text.getText().toString());
	}

	@Test
	public void job7DataTrafficNoticeClearsItsSettingAndDiyFinishedShowsShare() throws Exception
	{
		// A vendor type for which the data-traffic notice is asked; tearDown restores the vendor
		// type.
		IControlApplication.vendorType = VendorType.ZTE;
		scene("Living room", HAIER_TV);
		launch();
		// A DIY's last step opens the main screen again with this mark (DiyTest follows it there).
		Intent diyDone = new Intent(context, MainActivity.class).putExtra("intent_data_key_diy_or_edit", 100222);
		RemoteActivity page = (RemoteActivity) page(start(diyDone, MainActivity.class));
		// Two seconds let the share button and the data-traffic dialog appear.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

		assertEquals(View.VISIBLE, page.findViewById(R.id.rlayout_share_btn).getVisibility());
		// The dialog's negative button turns the data-traffic notice off.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		assertFalse(IControlApplication.getApplication().isNeedNoticeDataTraffic());
	}

	@Test
	public void job7FifthOpeningOffersTheMarkets() throws Exception
	{
		scene("Living room", HAIER_TV);
		// Each call counts one opening, so launching the page makes the fifth, which starts a
		// chooser for the markets.
		for (int i = 0; i < 4; i++)
			AppSettings.getInstance().isNeedShowGoMarkets();
		remotePage();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
	}

	@Test
	public void overseasRemotePastItsTrialAsksTheBillingStandInAndStaysUnpaid() throws Exception
	{
		// Marks the app as overseas, which makes the page check the remote's trial.
		System.setProperty("icontrol.oversea", "true");
		scene("Living room", HAIER_TV);
		// A trial record eight days old counts as past the trial, as the pay check below shows.
		context.getSharedPreferences("remote_trial_recs", 0).edit().putLong(HAIER_TV, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
		RemoteActivity page = remotePage();
		// The page logs the unpaid result for the remote under the RemotePayProvider tag.
		assertTrue(ShadowLog.getLogsForTag("RemotePayProvider").get(0).msg.startsWith("remotePay.......unpaid (billing stand-in): " + HAIER_TV));
		assertTrue(AppSettings.getInstance().isNeedPay(page.remoteLayout.getLayoutedRemote()));
	}

	@Test
	public void loginBroadcastAndResult2013LayTheRemoteOutAgain() throws Exception
	{
		scene("Living room", HAIER_TV);
		RemoteActivity page = remotePage();
		Object first = page.remoteLayout;

		// The login broadcast makes the page build a new layout, a different object from the
		// first.
		page.sendBroadcast(new Intent("action_login_ok_refrash_remote_display"));
		shadowOf(Looper.getMainLooper()).idle();
		Object second = page.remoteLayout;
		assertTrue(second != null && second != first);

		Intent download = new Intent(page, DownRemoteActivity.class);
		page.startActivityForResult(download, RemoteActivity.REQUEST_CODE_DOWNLOAD_CONTROLLER);
		// A download result of 2013 builds yet another layout.
		shadowOf(page).receiveResult(download, 2013, null);
		assertTrue(page.remoteLayout != null && page.remoteLayout != second);
	}

	@Test
	public void pageCreatedWhileExitingStartsWithoutItsViews()
	{
		// The main screen clears the flag when it is created, so the page is built on its own here.
		IControlBaseActivity.exiting = true;
		// With exiting set, the page finishes during creation and never lays out a remote.
		RemoteActivity page = Robolectric.buildActivity(RemoteActivity.class).setup().get();
		assertTrue(page.isFinishing());
		assertNull(page.remoteLayout);
	}
}
