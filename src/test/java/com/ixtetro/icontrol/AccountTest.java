package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.elnotra.util.AppSettings;
import com.starone.icontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest
{
	/** Signs in from the More page's account row. */
	private MoreActivity signIn() throws Exception
	{
		MoreActivity more = (MoreActivity) tab(launch(), 2);
		more.accountView.performClick();
		TiQiaLoginActivity login = start(nextStarted(), TiQiaLoginActivity.class);
		((EditText) login.findViewById(R.id.edittext_login_email)).setText("alice@example.org");
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		for (int i = 0; i < 200 && !login.isFinishing(); i++)
			idle(50);
		idle(100);
		return more;
	}

	private ActivityUser accountPage(MoreActivity more) throws Exception
	{
		more.accountView.performClick();
		ActivityUser user = start(nextStarted(), ActivityUser.class);
		idle(300);
		return user;
	}

	@Test
	public void signInShowsTheUserAndLogoutAfterConfirmationShowsNone() throws Exception
	{
		MoreActivity more = signIn();
		assertEquals("alice", more.nicknameView.getText().toString());
		ActivityUser user = accountPage(more);
		assertEquals("alice@example.org", ((android.widget.TextView) user.findViewById(R.id.txtview_user_email)).getText().toString());
		assertEquals(user.getString(R.string.user_coins, 0), ((android.widget.TextView) user.findViewById(R.id.txtview_user_coins)).getText().toString());
		user.findViewById(R.id.btn_user_logout).performClick();
		dialogWith(user.getString(R.string.layout_btn_tiqia_cloud_diy_logout)).findViewById(R.id.dialog_positive).performClick();
		idle(100);
		assertTrue(user.isFinishing());
		assertEquals(context.getString(R.string.layout_mote_account_not_login), more.nicknameView.getText().toString());
	}

	@Test
	public void accountPageRenamesRefreshesAndSharesCoins() throws Exception
	{
		ActivityUser user = accountPage(signIn());
		user.findViewById(R.id.btn_user_settings).performClick();
		Dialog rename = dialogWith(user.getString(R.string.user_settings_nickname_title));
		((EditText) ((android.view.ViewGroup) rename.findViewById(R.id.dialog_content)).getChildAt(0)).setText("Al");
		rename.findViewById(R.id.dialog_positive).performClick();
		idle(500);
		assertEquals(user.getString(R.string.txt_user_update_user_info_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("Al", ((android.widget.TextView) user.findViewById(R.id.txtview_user_nickname)).getText().toString());
		assertEquals("Al", AppSettings.getInstance().getUser().getNickName());
		user.findViewById(R.id.btn_user_share_coins).performClick();
		Dialog share = dialogWith(user.getString(R.string.user_share_coins_title));
		((EditText) share.findViewById(R.id.edittext_share_gold_coins)).setText("5");
		((EditText) share.findViewById(R.id.edittext_share_email)).setText("bob@example.org");
		share.findViewById(R.id.dialog_positive).performClick();
		idle(500);
		// the server holds no coins
		assertEquals(user.getString(R.string.user_share_coins_result_balance_not_enough), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachShareAnswerIsShown() throws Exception
	{
		ActivityUser user = accountPage(signIn());
		DonationResultListener listener = new DonationResultListener(user);
		int[] results = { 10000, -2, -3, -4, 10003 };
		int[] texts = { R.string.user_share_coins_result_ok, R.string.user_share_coins_result_email_not_exists,
				R.string.user_share_coins_result_balance_not_enough, R.string.user_share_coins_result_email_send_failed,
				R.string.user_share_coins_result_failure };
		for (int i = 0; i < results.length; i++)
		{
			listener.onDonated(results[i]);
			idle(100);
			assertEquals(user.getString(texts[i]), ShadowToast.getTextOfLatestToast());
		}
	}
}
