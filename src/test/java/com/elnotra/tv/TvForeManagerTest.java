/*
 * Checks TvForeManager's day cache of programmes loaded from the ServerTest server: lookup by day,
 * channel and category, keyword matching, the list of programme names, and which programmes of a
 * category are playing now. The singleton is cleared first so the test starts with an empty cache;
 * loading runs asynchronously and is awaited by polling.
 */
package com.elnotra.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.ixtetro.icontrol.net.AppCallback;
import com.ixtetro.icontrol.net.ServerTest;
import com.ixtetro.icontrol.tv.entity.TvForenotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* Issue 9: the guide's day cache (by channel and category, names, keyword) and playing-now by category. */
@RunWith(RobolectricTestRunner.class)
public class TvForeManagerTest extends ServerTest
{
	@Test
	public void dayCacheAndPlaying() throws Exception
	{
		Field instance = TvForeManager.class.getDeclaredField("foreManager");
		instance.setAccessible(true);
		instance.set(null, null);
		TvForeManager manager = TvForeManager.getForeManager(context);
		Date today = new Date();
		// Nothing is cached before loading, so the lookup gives null rather than an empty list.
		assertNull(manager.getCachedTvForenotice(today, 1, null));

		manager.asyncLoadAndSaveTvForenotices(today);
		// Names appear once loading has finished; the loop polls up to 200 times 50 ms, about ten
		// seconds.
		for (int i = 0; i < 200 && manager.getForenoticeNames() == null; i++)
			Thread.sleep(50);
		assertEquals("[1, 2]", ids(manager.getCachedTvForenotice(today, 1, null)));
		// A category no channel-1 programme has gives an empty list, not null.
		assertEquals("[]", ids(manager.getCachedTvForenotice(today, 1, "sports")));
		assertEquals("[1, 9]", ids(manager.getMatchedForenotices("新闻")));
		assertEquals(6, manager.getForenoticeNames().size());

		// The all-day news plays at any time; others only at their time of day.
		manager.loadPlayingForenotices("news", callback());
		// callback() stores each reply as {rs, obj}, so element 1 is the playing list.
		List<TvForenotice> playing = (List<TvForenotice>) answer()[1];
		assertTrue(ids(playing).contains("9"));
		for (TvForenotice forenotice : playing)
			assertEquals("news", forenotice.getPp());
		manager.loadPlayingForenotices("sports", callback());
		// Programme 9 is the all-day news, so it must not appear under another category even while
		// it plays.
		assertFalse(ids((List<TvForenotice>) answer()[1]).contains("9"));
	}

	private AppCallback callback()
	{
		return new AppCallback()
		{
			public void callback(int rs, Object obj)
			{
				answers.add(new Object[] { rs, obj });
			}
		};
	}

	private static String ids(List<TvForenotice> forenotices)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (TvForenotice forenotice : forenotices)
			ids.add(forenotice.getId());
		// Gives the ids in list order as text, e.g. "[1, 2]", to compare with the expected
		// strings.
		return ids.toString();
	}
}
