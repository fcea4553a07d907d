/*
 * Tests RemoteApiClient's remote download, both through a listener and blocking: a whole remote
 * with its machine, keys and IR data, an id the server refuses, and a request to a stopped server.
 */
package com.ixtetro.icontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadTest extends ServerTest
{
	/**
	 * One listener serves all three calls. Each answer holds the result code and the remote, which
	 * may be null.
	 */
	private final RemoteApiClient.DownloadListener listener = new RemoteApiClient.DownloadListener()
	{
		public void onDownloaded(int resultCode, Remote remote)
		{
			answers.add(new Object[] { resultCode, remote });
		}
	};

	@Test
	public void downloadsWholeRemoteOrForbiddenOrFailure() throws Exception
	{
		RemoteApiClient client = RemoteApiClient.getInstance(context);
		// An empty user id still downloads the remote.
		client.downloadRemote("tv-acme-1", "", listener);
		Object[] answer = answer();
		assertEquals(10000, answer[0]);
		Remote remote = (Remote) answer[1];
		assertEquals(MachineType.tv, remote.getMachine().getMachineType());
		assertEquals("tjcn001", remote.getMachine().getSerialnumber());
		assertEquals(KeyType.power, remote.getKeys().get(0).getKeyType());
		assertEquals("0100aa", remote.getKeys().get(0).getInfrareds().get(0).getData());

		client.downloadRemote("tv-borel-locked", "u1", listener);
		assertEquals(20002, answer()[0]);

		// After the stop, the next request cannot connect, so the listener gets 10003 and a null
		// remote.
		server.stop();
		client.downloadRemote("tv-acme-1", "u1", listener);
		answer = answer();
		assertEquals(10003, answer[0]);
		assertNull(answer[1]);
	}

	@Test
	public void blockingDownloadOfUnknownIdGivesNull()
	{
		// The blocking overload returns the remote itself. An id the server does not store
		// (resultType 3) therefore gives null, not a result code.
		assertNull(RemoteApiClient.getInstance(context).downloadRemote("no-such-remote", "u1"));
	}
}
