/*
 * Tests RemoteApiClient.searchRemotes over three calls on one condition object, changed in place
 * between them: page 0, then page 1, then page 1 with no active network.
 */
package com.ixtetro.icontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.model.remote.RemoteSearchCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteSearchTest extends ServerTest
{
	private final RemoteApiClient.SearchRemotesListener listener = new RemoteApiClient.SearchRemotesListener()
	{
		public void onSearchRemotesLoaded(int resultCode, List remotes, boolean pageOver)
		{
			answers.add(new Object[] { resultCode, remotes, pageOver });
		}
	};

	@Test
	public void localHitsFirstThenServerPagesAndOffline() throws Exception
	{
		RemoteSearchCondition condition = new RemoteSearchCondition();
		condition.setMachine_type(1);
		RemoteApiClient client = RemoteApiClient.getInstance(context);
		client.searchRemotes(condition, listener);
		Object[] answer = answer();
		assertEquals(10000, answer[0]);
		// Page 0 is expected to open with a local remote, one whose id begins with f000, ahead of
		// any server results.
		assertTrue(((List<Remote>) answer[1]).get(0).getId().startsWith("f000"));

		// Page 1 is expected to hold server results starting at tv-acme-1. pageOver true means
		// that page reached the end of the matches.
		condition.setPage_index(1);
		client.searchRemotes(condition, listener);
		answer = answer();
		assertEquals(10000, answer[0]);
		assertEquals("tv-acme-1", ((List<Remote>) answer[1]).get(0).getId());
		assertEquals(true, answer[2]);

		// Clearing the active network through Robolectric's shadow makes the client answer 12000
		// instead of a search result.
		shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		client.searchRemotes(condition, listener);
		assertEquals(12000, answer()[0]);
	}
}
