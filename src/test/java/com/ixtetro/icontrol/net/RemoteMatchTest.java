/*
 * Tests RemoteApiClient's brand matching against the server's candidate filter. Auto matching
 * pages the remotes of machine type 1 whose brand is listed. Exact matching narrows those
 * candidates by IR marks the user has confirmed or rejected, and always puts the key to test next
 * first.
 */
package com.ixtetro.icontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtetro.icontrol.entity.IrMark;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.model.remote.MatchParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteMatchTest extends ServerTest
{
	/**
	 * With match type 1, the server keeps only remotes whose machine brand has a brand_number in
	 * this list. Unlisted brands are dropped.
	 */
	private static final List<String> HAIER = Arrays.asList("b0000000000000000000000000000001");

	/**
	 * Ignores refreshSenseIds. Each answer holds the code and the remotes.
	 */
	private final RemoteApiClient.ExactMatchedRemotesCallback exactCallback = new RemoteApiClient.ExactMatchedRemotesCallback()
	{
		public void onExactMatchedRemotesLoaded(int retcode, List<Remote> remotes, boolean refreshSenseIds)
		{
			answers.add(new Object[] { retcode, remotes });
		}
	};

	@Test
	public void autoMatchPagesByTypeAndBrand() throws Exception
	{
		MatchParams params = new MatchParams();
		params.setMachineType(1);
		params.setMatch_type(1);
		params.setBrand_numbers(HAIER);
		// With page size 2 and the page index left unset, the server returns the first two
		// candidates in library order. webDataOver false means the page did not reach the end, so
		// at least three remotes match.
		params.setPage_size(2);
		RemoteApiClient.getInstance(context).matchRemotes(params, new RemoteApiClient.MatchedRemotesListener()
		{
			public void onMatchedRemotesLoaded(int resultCode, List<Remote> remotes, boolean webDataOver)
			{
				answers.add(new Object[] { resultCode, remotes, webDataOver });
			}
		});
		Object[] answer = answer();
		assertEquals(10000, answer[0]);
		assertEquals("tv-acme-1", ((List<Remote>) answer[1]).get(0).getId());
		assertEquals(2, ((List<Remote>) answer[1]).size());
		assertFalse((Boolean) answer[2]);
	}

	@Test
	public void exactMatchFollowsOkAndWrongMarks() throws Exception
	{
		KeyMatchCondition condition = new KeyMatchCondition();
		condition.setMachineType(1);
		condition.setMatch_type(1);
		condition.setBrand_numbers(HAIER);
		// With no marks yet, each candidate that has a power key is kept. A candidate whose power
		// key repeats an IR mark already taken is skipped, so only one remote per distinct code
		// remains.
		condition.setNext_key(KeyType.power.value());
		RemoteApiClient client = RemoteApiClient.getInstance(context);
		client.exactMatchRemotes(condition, exactCallback);
		Object[] answer = answer();
		assertEquals(10000, answer[0]);
		// one candidate per power code (11, 12), the tested key first
		assertEquals(2, ((List<Remote>) answer[1]).size());
		// The server copies each remote and moves the next key to the front of its key list, so
		// index 0 is the power key.
		assertEquals(KeyType.power, ((List<Remote>) answer[1]).get(1).getKeys().get(0).getKeyType());

		// Now a remote must have power with mark 11, must not have vol_up with mark 21, and needs
		// a vol_down key. A remote without a vol_up key, or with another vol_up mark, passes the
		// wrong-mark test.
		condition.setOkMarks(Arrays.asList(mark(KeyType.power, 11)));
		condition.setWrongMarks(Arrays.asList(mark(KeyType.vol_up, 21)));
		condition.setNext_key(KeyType.vol_down.value());
		client.exactMatchRemotes(condition, exactCallback);
		List<Remote> remotes = (List<Remote>) answer()[1];
		assertEquals(1, remotes.size());
		assertEquals("tv-acme-2", remotes.get(0).getId());
		assertTrue(remotes.get(0).getKeys().get(0).getKeyType() == KeyType.vol_down);
	}

	/**
	 * The server compares a mark with the ir_mark of the first infrared of the key of that type.
	 */
	private static IrMark mark(KeyType keyType, int irMark)
	{
		IrMark mark = new IrMark();
		mark.setKey_type(keyType.value());
		mark.setIr_mark(irMark);
		return mark;
	}
}
