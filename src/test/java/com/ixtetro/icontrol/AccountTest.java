/*
 * Tests sign-in, registration, the account page and logout against the test server, starting from
 * the More tab. Each test launches the app through AppTest. signIn and accountPage are reused
 * steps that return the screens later assertions read. Activities are started by hand from the
 * intents the app records, so each start must follow the click that asks for it. Server answers
 * arrive on worker threads, so each step idles the main looper before it checks the screen or a
 * toast.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
		// Position 2 of the main screen's tab bar is the More page.
		MoreActivity more = (MoreActivity) tab(launch(), 2);
		more.accountView.performClick();
		TiQiaLoginActivity login = start(nextStarted(), TiQiaLoginActivity.class);
		((EditText) login.findViewById(R.id.edittext_login_email)).setText("alice@example.org");
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		// Waits up to 200 × 50 ms for the login screen to finish. It does not fail on a timeout;
		// the nickname assertion that follows does.
		for (int i = 0; i < 200 && !login.isFinishing(); i++)
			idle(50);
		// Gives the More page time to show the signed-in user.
		idle(100);
		return more;
	}

	private ActivityUser accountPage(MoreActivity more) throws Exception
	{
		more.accountView.performClick();
		ActivityUser user = start(nextStarted(), ActivityUser.class);
		// Gives the account page 300 ms to fill in the user's details.
		idle(300);
		return user;
	}

	@Test
	public void signInShowsTheUserAndLogoutAfterConfirmationShowsNone() throws Exception
	{
		MoreActivity more = signIn();
		assertEquals("alice", more.nicknameView.getText().toString());
		ActivityUser user = accountPage(more);
		assertEquals("alice@example.org", ((TextView) user.findViewById(R.id.txtview_user_email)).getText().toString());
		assertEquals(user.getString(R.string.user_coins, 0), ((TextView) user.findViewById(R.id.txtview_user_coins)).getText().toString());
		user.findViewById(R.id.btn_user_logout).performClick();
		// The logout confirmation dialog is found by its text; its positive button confirms the
		// logout.
		dialogWith(user.getString(R.string.layout_btn_tiqia_cloud_diy_logout)).findViewById(R.id.dialog_positive).performClick();
		idle(100);
		assertTrue(user.isFinishing());
		assertEquals(context.getString(R.string.layout_mote_account_not_login), more.nicknameView.getText().toString());
	}

	@Test
	public void registrationSignsInAndClosesTheSignIn() throws Exception
	{
		MoreActivity more = (MoreActivity) tab(launch(), 2);
		more.accountView.performClick();
		TiQiaLoginActivity login = start(nextStarted(), TiQiaLoginActivity.class);
		login.findViewById(R.id.btn_login_register).performClick();
		// Kept so the result can later be delivered to the login screen for this same intent.
		Intent registration = nextStarted();
		UserRegisterActivity register = start(registration, UserRegisterActivity.class);
		((EditText) register.findViewById(R.id.edittext_register_email)).setText("bob@example.org");
		((EditText) register.findViewById(R.id.edittext_register_nickname)).setText("Bobby");
		((EditText) register.findViewById(R.id.edittext_register_password)).setText("secret");
		register.findViewById(R.id.btn_register).performClick();
		for (int i = 0; i < 200 && !register.isFinishing(); i++)
			idle(50);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Robolectric does not pass results between activities, so RESULT_OK is handed to the
		// login screen by hand; the login screen then finishes.
		shadowOf(login).receiveResult(registration, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		idle(100);
		assertEquals("Bobby", more.nicknameView.getText().toString());
	}

	@Test
	public void accountPageRenamesRefreshesAndSharesCoins() throws Exception
	{
		ActivityUser user = accountPage(signIn());
		user.findViewById(R.id.btn_user_settings).performClick();
		Dialog rename = dialogWith(user.getString(R.string.user_settings_nickname_title));
		((EditText) ((ViewGroup) rename.findViewById(R.id.dialog_content)).getChildAt(0)).setText("Al");
		// The rename dialog's EditText is the first child of its content view.
		rename.findViewById(R.id.dialog_positive).performClick();
		idle(500);
		assertEquals(user.getString(R.string.txt_user_update_user_info_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("Al", ((TextView) user.findViewById(R.id.txtview_user_nickname)).getText().toString());
		assertEquals("Al", AppSettings.getInstance().getUser().getNickName());
		TextView coins = (TextView) user.findViewById(R.id.txtview_user_coins);
		// Cleared so the refresh is seen to write the coin count again.
		coins.setText("");
		user.findViewById(R.id.btn_user_refresh).performClick();
		idle(500);
		assertEquals(user.getString(R.string.user_coins, 0), coins.getText().toString());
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
		// The listener is called directly with each result code, so each toast is checked without
		// a server answer. The codes are paired by index with the expected texts.
		DonationResultListener listener = new DonationResultListener(user);
		int[] results = { 10000, -2, -3, -4, 10003 };
		int[] texts = { R.string.user_share_coins_result_ok, R.string.user_share_coins_result_email_not_exists,
				R.string.user_share_coins_result_balance_not_enough, R.string.user_share_coins_result_email_send_failed,
				R.string.user_share_coins_result_failure };
		for (int i = 0; i < results.length; i++)
		{
			listener.onDonated(results[i]);
			// The toast is shown through the main looper, so the loop idles before reading it.
			idle(100);
			assertEquals(user.getString(texts[i]), ShadowToast.getTextOfLatestToast());
		}
	}
}
