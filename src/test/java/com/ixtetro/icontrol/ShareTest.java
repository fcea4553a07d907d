/*
 * Checks two share paths. The remote page's share button must send a chooser that wraps the cached
 * screenshot file, and an OK result from that chooser must reach the pay service. A programme
 * detail's share text depends on the vendor type. sharedThroughChooser unwraps each chooser and
 * requires a stream extra in the intent it wraps, in both tests.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.VendorType;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.starone.icontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest
{
	/**
	 * Fails unless the intent is a chooser whose EXTRA_INTENT carries an EXTRA_STREAM, and returns
	 * the wrapped intent.
	 */
	private static Intent sharedThroughChooser(Intent chooser)
	{
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
		return shared;
	}

	@Test
	public void overseasRemotePageSharesItsCachedScreenShotAndTheChoosersResultEarnsCoins() throws Exception
	{
		System.setProperty("icontrol.oversea", "true");
		Scene scene = new Scene();
		scene.setName("Den");
		// A library remote is put into a scene, and a user with auto-login is stored, so the
		// remote page opens signed in and has something to show.
		DataBaseManager.getDataBaseManager().addRemoteToScene(scene, DataBaseManager.getDataBaseManager().loadRemote("f0000000000000000000000000000001"));
		User user = new User();
		user.setId("u1");
		AppSettings.getInstance().setUser(user);
		AppSettings.getInstance().setAutoLogin(true);
		RemoteActivity page = (RemoteActivity) page(launch());
		// Runs the main looper's queued work so the page has finished setting up before the click.
		shadowOf(Looper.getMainLooper()).idle();

		page.findViewById(R.id.rlayout_share_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = nextStarted();
		assertEquals(Uri.fromFile(new File(context.getCacheDir(), "screen_cut.png")), sharedThroughChooser(chooser).getParcelableExtra(Intent.EXTRA_STREAM));

		// the chooser's result comes back under its request code, 9081
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
		// Polls up to 100 times with 100 ms sleeps, about ten seconds at most, because the
		// PayService log appears only after the result has been handled.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("PayService").isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("buyOrEarnCoins..........no coins granted", ShadowLog.getLogsForTag("PayService").get(0).msg);
	}

	@Test
	public void programmeDetailSharesItsProgramme() throws Exception
	{
		// The TV tab's guide, once it lists what is playing; its first programme's detail.
		TvForenoticeGridActivity guide = (TvForenoticeGridActivity) tab(launch(), 1);
		// Waits up to 300 rounds of 50 ms for the guide's grid to get an adapter.
		for (int i = 0; i < 300 && guide.gridView.getAdapter() == null; i++)
			idle(50);
		// The first programme's name appears in both expected share texts.
		String name = ((TvForenotice) guide.gridView.getAdapter().getItem(0)).getPn();
		guide.gridView.performItemClick(null, 0, 0);
		TvShowActivity detail = start(nextStarted(), TvShowActivity.class);

		detail.findViewById(R.id.btn_tvshow_share).performClick();
		assertEquals("我正在用“遥控精灵” 选电视节目:" + name + "！http://bbs.acme.example/icontrol/app/icontrol.apk",
				sharedThroughChooser(nextStarted()).getStringExtra(Intent.EXTRA_TEXT));

		// The ZTE_STARONE build shares it with its own link.
		IControlApplication.vendorType = VendorType.ZTE_STARONE;
		detail.findViewById(R.id.btn_tvshow_share).performClick();
		// The static vendor type is restored before asserting, so a failing assertion cannot leave
		// the other vendor set for later tests.
		IControlApplication.vendorType = VendorType.IXTETRO;
		assertEquals("我正在用Alpha-" + Build.MODEL + "选电视节目:" + name + "！http://www.acme.example/cn/product.php#p6",
				sharedThroughChooser(nextStarted()).getStringExtra(Intent.EXTRA_TEXT));
	}
}
