/*
 * Exercises the TV guide tab, its programme detail and a channel's day listings against the test
 * server. until polls a condition while idling the main looper. shown uses it to wait until the
 * grid's adapter differs from one given, then returns the programme ids the grid holds. A new list
 * is recognised only because the adapter object changes, so callers capture the current adapter
 * just before the action that reloads. The detail test also holds the server's monitor to keep one
 * load waiting, and then checks that its late answer does not replace the list shown.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.tv.appointment.TvAppointment;
import com.elnotra.view.TvForenoticeGridAdapter;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.starone.icontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/* Issue 9, the TV guide from the main screen's TV page: jobs 1 (playing now, categories, appointed, search; offline from what is stored), 2 (detail; issue 17: a cancelled appointment's alarm) and 3 (a channel's days). */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest extends AppTest
{
	/**
	 * Runs up to 300 rounds, each idling the main looper and sleeping 50 ms, so about fifteen
	 * seconds plus queued work. It evaluates the condition once more at the end so that a timeout
	 * fails the test.
	 */
	static void until(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 300 && !condition.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/* Waits for the grid to show another list than before and gives the ids it shows. */
	static List<Integer> shown(final GridView grid, final Object before) throws Exception
	{
		until(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Compares adapters by identity. Passing null as before accepts the first adapter
				// set.
				return grid.getAdapter() != null && grid.getAdapter() != before;
			}
		});
		// Ids are collected in grid order, so the expected lists also check order.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.add(((TvForenotice) grid.getAdapter().getItem(i)).getId());
		return ids;
	}

	private static void pickMenu(TvForenoticeGridActivity guide, int position)
	{
		// The menu list lives in the menu fragment's view, and the position is passed as the item
		// id too.
		ListView menu = (ListView) guide.menuFragment.getView().findViewById(R.id.listview_forenotice_menu);
		menu.performItemClick(null, position, position);
	}

	@Test
	public void guideListsPlayingCategoriesAppointedAndSearch() throws Exception
	{
		TvForenoticeGridActivity guide = (TvForenoticeGridActivity) tab(launch(), 1);
		assertTrue(shown(guide.gridView, null).contains(9));

		// An entry picked in the open menu closes it.
		guide.getSlidingMenu().showMenu();
		pickMenu(guide, 4); // News
		assertFalse(guide.getSlidingMenu().isMenuShowing());
		// Passing the current adapter makes this wait for the category's reload.
		shown(guide.gridView, guide.gridView.getAdapter());
		TvForenoticeGridAdapter news = (TvForenoticeGridAdapter) guide.gridView.getAdapter();
		for (int i = 0; i < news.getCount(); i++)
			assertEquals("news", news.getItem(i).getPp());
		Object before;

		TvAppointment appointment = new TvAppointment();
		appointment.setId(7);
		// Only the stored appointment, id 7, is listed under Appointment.
		DataBaseManager.getDataBaseManager().saveTvForenoticeAppointment(appointment);
		before = guide.gridView.getAdapter();
		pickMenu(guide, 1); // Appointment
		assertEquals("[7]", shown(guide.gridView, before).toString());

		View menuView = guide.menuFragment.getView();
		((EditText) menuView.findViewById(R.id.edittext_forenotice_search)).setText("足球");
		before = guide.gridView.getAdapter();
		menuView.findViewById(R.id.btn_forenotice_search).performClick();
		// The search box's text must find exactly programme 4.
		assertEquals("[4]", shown(guide.gridView, before).toString());
	}

	@Test
	public void detailWithAlikeThenAChannelsDays() throws Exception
	{
		TvForenoticeGridActivity guide = (TvForenoticeGridActivity) tab(launch(), 1);
		// Clicks wherever programme 9 sits in the grid, not a fixed position.
		int index = shown(guide.gridView, null).indexOf(9);
		guide.gridView.performItemClick(null, index, index);
		final TvShowActivity show = start(nextStarted(), TvShowActivity.class);
		TextView title = (TextView) show.findViewById(R.id.txtview_title);
		assertEquals("新闻直播间", title.getText().toString());
		assertEquals("CCTV-13", ((TextView) show.findViewById(R.id.txtview_tvshow_channel)).getText().toString());

		// The alike programmes are the other news; picking one shows it, the title shows the first again.
		final ListView alike = (ListView) show.findViewById(R.id.listview_like_forenotices);
		Callable<Boolean> alikeLoaded = new Callable<Boolean>()
		{
			public Boolean call()
			{
				// The alike list counts as loaded once it holds three programmes.
				return alike.getAdapter() != null && alike.getAdapter().getCount() == 3;
			}
		};
		until(alikeLoaded);
		alike.performItemClick(null, 2, 2); // tomorrow's, on CCTV-1 too
		assertEquals("新闻联播", title.getText().toString());
		// Appointing it arms its alarm; cancelling the appointment takes the alarm away.
		View appoint = show.findViewById(R.id.btn_tvshow_appoint);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) show.getSystemService(Context.ALARM_SERVICE));
		appoint.performClick();
		// Appointing arms one alarm, and a second click cancels the appointment and removes it.
		assertEquals(1, alarms.getScheduledAlarms().size());
		appoint.performClick();
		assertEquals(0, alarms.getScheduledAlarms().size());

		title.performClick();
		assertEquals("新闻直播间", title.getText().toString());
		// Clicking the title reloads the alike list, so it is waited for again before picking item
		// 0.
		until(alikeLoaded);
		alike.performItemClick(null, 0, 0);

		// Job 3: the channel's listings of today, then of tomorrow.
		show.findViewById(R.id.txtview_tvshow_channel).performClick();
		TvForenoticeForChannelGridActivity channel = start(nextStarted(), TvForenoticeForChannelGridActivity.class);
		// The channel opened is that of the alike item picked last, CCTV-1, not the first
		// programme's CCTV-13.
		assertEquals("CCTV-1", ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("[1, 2]", shown(channel.gridView, null).toString());
		Object today = channel.gridView.getAdapter();
		// Tomorrow's load, held at the server while today is picked again, ends late and leaves today shown.
		synchronized (server)
		{
			channel.bottomRightButton.performClick();
			Thread.sleep(200);
			channel.bottomLeftButton.performClick();
			assertEquals("[1, 2]", shown(channel.gridView, today).toString());
		}
		today = channel.gridView.getAdapter();
		// After the monitor is released, tomorrow's late answer arrives. The adapter must still be
		// today's after a second of idling.
		idle(1000);
		assertEquals(today, channel.gridView.getAdapter());
		channel.bottomRightButton.performClick();
		assertEquals("[3]", shown(channel.gridView, today).toString());
		// The date label shows the second entry of dates, formatted with the screen's own format.
		assertEquals(channel.dateFormat.format(channel.dates.get(1)), channel.dateView.getText().toString());

		show.onBackPressed();
		assertTrue(show.isFinishing());
		// Back finishes the detail with RESULT_CANCELED.
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(show).getResultCode());
	}

	@Test
	public void offlineTheGuideListsStoredAppointmentsAndSearchesTodaysCache() throws Exception
	{
		TvForenoticeGridActivity guide = (TvForenoticeGridActivity) tab(launch(), 1);
		shown(guide.gridView, null);
		// Today's listings are cached as the guide opens; their names become the search box's suggestions.
		final AutoCompleteTextView search = (AutoCompleteTextView) guide.menuFragment.getView().findViewById(R.id.edittext_forenotice_search);
		until(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Six suggestions, one for each of today's cached listings.
				return search.getAdapter() != null && search.getAdapter().getCount() == 6;
			}
		});

		TvAppointment appointment = new TvAppointment();
		appointment.setId(2);
		appointment.setPn("焦点访谈");
		DataBaseManager.getDataBaseManager().saveTvForenoticeAppointment(appointment);
		// A null active network makes the guide work offline, so Appointment lists only stored
		// appointment 2.
		shadowOf((ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Object before = guide.gridView.getAdapter();
		pickMenu(guide, 1);
		assertEquals("[2]", shown(guide.gridView, before).toString());

		search.setText("新闻");
		before = guide.gridView.getAdapter();
		guide.menuFragment.getView().findViewById(R.id.btn_forenotice_search).performClick();
		// Offline, the search is answered from today's cache with ids 1 and 9, and the title
		// switches to the search label.
		assertEquals("[1, 9]", shown(guide.gridView, before).toString());
		assertEquals(guide.getString(R.string.txt_info_search), guide.titleText.getText().toString());
	}
}
