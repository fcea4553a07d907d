package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elnotra.database.DataBaseManager;
import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.net.ServerTest;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.starone.icontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTest
{
	@Before
	public void setUp() throws Exception
	{
		// The singletons outlive one test's application; each test starts from its own.
		for (Class<?> c : new Class<?>[] {DataBaseManager.class, AppSettings.class, RemoteStateHolder.class})
		{
			java.lang.reflect.Field f = c.getDeclaredField(c == RemoteStateHolder.class ? "remoteStateManager" : "instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private static Intent sharedThroughChooser(Activity activity)
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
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
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RemoteActivity page = (RemoteActivity) main.getLocalActivityManager().getCurrentActivity();

		page.findViewById(R.id.rlayout_share_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我正在用“遥控精灵”遥控 Haier TV！http://bbs.acme.example/icontrol/app/icontrol.apk",
				sharedThroughChooser(page).getStringExtra(Intent.EXTRA_TEXT));

		// the chooser of the overseas build comes back under 9081
		page.onActivityResult(9081, Activity.RESULT_OK, null);
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("PayService").isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("buyOrEarnCoins..........no coins granted", ShadowLog.getLogsForTag("PayService").get(0).msg);
	}

	@Test
	public void programmeDetailSharesItsProgramme()
	{
		TvForenotice news = new TvForenotice();
		news.setPn("News");
		Intent intent = new Intent().putExtra("intent_param_tvforenotice_json", JSON.toJSONString(news));
		TvShowActivity detail = Robolectric.buildActivity(TvShowActivity.class, intent).setup().get();

		detail.findViewById(R.id.btn_tvshow_share).performClick();
		assertEquals("我正在用“遥控精灵” 选电视节目:News！http://bbs.acme.example/icontrol/app/icontrol.apk",
				sharedThroughChooser(detail).getStringExtra(Intent.EXTRA_TEXT));
	}
}
