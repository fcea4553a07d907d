package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnotra.database.DataBaseManager;
import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.starone.icontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest
{
	private static Intent sharedThroughChooser() throws InterruptedException
	{
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
		return shared;
	}

	@Test
	public void remotePageSharesItsScreenShotAndAFinishedShareEarnsCoins() throws Exception
	{
		Scene scene = new Scene();
		scene.setName("Den");
		DataBaseManager.getDataBaseManager().addRemoteToScene(scene, DataBaseManager.getDataBaseManager().loadRemote("f0000000000000000000000000000001"));
		User user = new User();
		user.setId("u1");
		AppSettings.getInstance().setUser(user);
		AppSettings.getInstance().setAutoLogin(true);
		RemoteActivity page = (RemoteActivity) page(launch());
		shadowOf(Looper.getMainLooper()).idle();

		page.findViewById(R.id.rlayout_share_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我正在用“遥控精灵”遥控 Haier TV！http://bbs.acme.example/icontrol/app/icontrol.apk",
				sharedThroughChooser().getStringExtra(Intent.EXTRA_TEXT));

		// the chooser of the overseas build comes back under 9081
		page.onActivityResult(9081, Activity.RESULT_OK, null);
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("PayService").isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("buyOrEarnCoins..........no coins granted", ShadowLog.getLogsForTag("PayService").get(0).msg);
	}

	@Test
	public void programmeDetailSharesItsProgramme() throws Exception
	{
		// The TV tab's guide, once it lists what is playing; its first programme's detail.
		TvForenoticeGridActivity guide = (TvForenoticeGridActivity) tab(launch(), 1);
		for (int i = 0; i < 300 && guide.gridView.getAdapter() == null; i++)
			idle(50);
		String name = ((TvForenotice) guide.gridView.getAdapter().getItem(0)).getPn();
		guide.gridView.performItemClick(null, 0, 0);
		TvShowActivity detail = start(nextStarted(), TvShowActivity.class);

		detail.findViewById(R.id.btn_tvshow_share).performClick();
		assertEquals("我正在用“遥控精灵” 选电视节目:" + name + "！http://bbs.acme.example/icontrol/app/icontrol.apk",
				sharedThroughChooser().getStringExtra(Intent.EXTRA_TEXT));
	}
}
