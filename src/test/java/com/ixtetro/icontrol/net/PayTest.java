/*
 * Checks that ApiClient's pay calls reach their listeners through the server started by
 * ServerTest, which grants no coins. Each result is read from the answers queue right after its
 * call, so the three calls run one after another.
 */
package com.ixtetro.icontrol.net;

import static org.junit.Assert.assertEquals;

import com.ixtetro.icontrol.pay.UserAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends ServerTest
{
	@Test
	public void coinsAssetsAndDonationAnswerNone() throws Exception
	{
		ApiClient api = ApiClient.getInstance(context);
		api.donate("u1", "friend@example.org", 5, 1, new ApiClient.DonateListener()
		{
			public void onDonated(int result)
			{
				answers.add(new Object[] { result });
			}
		});
		assertEquals(-3, answer()[0]);
		api.referrerGotCoins("u1", "u2", new ApiClient.ReferrerListener()
		{
			public void onGot(int result)
			{
				answers.add(new Object[] { result });
			}
		});
		assertEquals(10003, answer()[0]);
		api.getUserAssets("u1", new ApiClient.AssetsListener()
		{
			public void onAssetsLoaded(int result, UserAssets userAssets)
			{
				answers.add(new Object[] { result, userAssets });
			}
		});
		Object[] answer = answer();
		assertEquals(10000, answer[0]);
		// The server answers get_user_assets with resultType 50 and a zero balance. The assets
		// still reach the listener alongside the expected 10000.
		assertEquals(0, ((UserAssets) answer[1]).getCoins());
	}
}
