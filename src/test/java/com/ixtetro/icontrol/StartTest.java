/*
 * Covers start-up and leaving the main screen. It checks the tabs and first page the splash leads
 * to, a launch with a room number, and the show-scene broadcast switching pages. It also checks
 * back from an appointed programme, exit by double back or the home key, and the background work
 * done at launch. Each test launches afresh and asserts on the pager adapter, the current page,
 * started intents, toasts, preferences or Robolectric shadows.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.elnotra.database.DataBaseManager;
import com.elnotra.tv.appointment.TvAppointment;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.starone.icontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest
{
	@Test
	public void splashOpensTheMainScreenOnTheRemotePage() throws Exception
	{
		MainActivity main = launch();
		// Three tabs by default, with the remote page shown first.
		assertEquals(3, main.adapter.getCount());
		assertEquals(MainActivity.Navigation.REMOTE, main.adapter.getDisplayedNavigation());
		assertTrue(page(main) instanceof RemoteActivity);
	}

	@Test
	public void theOverseasBuildHasNoTvTab() throws Exception
	{
		System.setProperty("icontrol.oversea", "true");
		MainActivity main = launch();
		// Overseas there are two tabs, and index 1 is More.
		assertEquals(2, main.adapter.getCount());
		assertTrue(tab(main, 1) instanceof MoreActivity);
	}

	@Test
	public void launchWithARoomOpensTheMachineTypes() throws Exception
	{
		Intent intent = new Intent(context, WelcomeActivity.class);
		// The launch passes type 2 and room 5. The machine type screen must receive the room
		// number, and the stored launch type reads 1 afterwards.
		intent.putExtra("intent_bundle_key_lounch_type", 2);
		intent.putExtra("com.ixtetro.icontrol.bundle_data_room_number", 5);
		Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
		Intent next = nextStarted();
		assertEquals(MachineTypeSelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("com.ixtetro.icontrol.bundle_data_room_number", 0));
		assertEquals(1, AppSettings.getInstance().getAppLaunchType());
	}

	@Test
	public void tabsAndTheShowSceneBroadcastSwitchThePage() throws Exception
	{
		MainActivity main = launch();
		assertTrue(tab(main, 1) instanceof TvForenoticeGridActivity);
		assertTrue(tab(main, 2) instanceof MoreActivity);
		Intent show = new Intent("com.elnotra.broadcast.show_sceneactiviyt");
		show.putExtra("intent_params_key_navigation", MainActivity.Navigation.REMOTE.value());
		context.sendBroadcast(show);
		// Gives the broadcast receiver time to run before the page is checked.
		idle(100);
		assertTrue(page(main) instanceof RemoteActivity);
		assertEquals(MainActivity.Navigation.REMOTE, main.adapter.getDisplayedNavigation());
	}

	@Test
	public void backFromAnAppointedProgrammeOpensTheTvPage() throws Exception
	{
		Intent appointed = new Intent(context, TvShowActivity.class);
		// With this flag set, back must start the main screen on the TV page instead of just
		// closing.
		appointed.putExtra("com.ixtetro.icontrol.intent_param_started_by_appointment", true);
		Robolectric.buildActivity(TvShowActivity.class, appointed).setup().get().onBackPressed();
		MainActivity main = start(nextStarted(), MainActivity.class);
		assertTrue(page(main) instanceof TvForenoticeGridActivity);
	}

	@Test
	public void secondBackWithinTwoSecondsEndsTheApp() throws Exception
	{
		MainActivity main = launch();
		main.onBackPressed();
		// The first back only shows the exit toast and keeps the activity open.
		assertEquals(context.getString(R.string.notice_more_one_back_press_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The flag defaults to false here, so this passes only if exiting wrote true.
		assertTrue(context.getSharedPreferences("users_scene", Context.MODE_PRIVATE).getBoolean("sceneisfirstuse", false));
	}

	@Test
	public void homeEndsTheApp() throws Exception
	{
		MainActivity main = launch();
		// A close-system-dialogs broadcast with reason homekey counts as pressing home.
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void startUploadsCachedSerialsArmsAppointmentsAndChecksTheDevice() throws Exception
	{
		IControlApplication.getApplication().saveUserRemoteSerialnumber("tv-acme-1", "tjcn-9");
		TvAppointment appointment = new TvAppointment();
		appointment.setId(7);
		appointment.setPn("News");
		// The start time is one hour ahead, 3600000 ms, so the armed alarm lies in the future.
		appointment.setStart_time(new Date(System.currentTimeMillis() + 3600000));
		DataBaseManager.getDataBaseManager().saveTvForenoticeAppointment(appointment);
		launch();
		idle(500);
		// The cached serial is gone locally and recorded by the server, so the upload ran during
		// launch.
		assertTrue(IControlApplication.getApplication().getCachedUserRemoteSerialnumbers().isEmpty());
		assertEquals("tjcn-9", server.getSerialnumber("tv-acme-1"));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The next alarm fires exactly at the appointment's start time.
		assertEquals(appointment.getStart_time().getTime(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		// the device check's result reached DevCheckHandler
		boolean shown = false;
		// Scans the MyDebug log for the message the device check handler writes.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyDebug"))
			shown |= item.msg.equals("case DEV_CHECK_SHOW_RESULT");
		assertTrue(shown);
	}
}
