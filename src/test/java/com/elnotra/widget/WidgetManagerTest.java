package com.elnotra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.aircon.AcMode;
import com.elnotra.dev.DeviceManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.util.AppSettings;
import com.elnotra.util.IControlApplication;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.starone.icontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest
{
	private static final String GREE_AC = "f0000000000000000000000000000004";

	private final StandInDongle dongle = StandInDongle.getDongle();
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		// The singletons outlive one test's application; each test starts from its own.
		for (Class<?> c : new Class<?>[] {DataBaseManager.class, AppSettings.class, WidgetManager.class, RemoteStateHolder.class})
		{
			java.lang.reflect.Field f = c.getDeclaredField(c == RemoteStateHolder.class ? "remoteStateManager" : "instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		dongle.plug();
		dongle.getSentFrames().clear();
		DeviceManager.getDeviceManager().initDevManager(app);
		// widget 7 shows the Gree air conditioner
		app.getSharedPreferences("widget_remotes", Context.MODE_PRIVATE).edit().putString("7", GREE_AC).commit();
		shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, new AppWidgetProviderInfo());
	}

	@After
	public void tearDown()
	{
		IControlApplication.setMultiModel(false, 0, null);
		dongle.plug();
	}

	@Test
	public void keyHeldWithoutDeviceGoesOutOnGreenLightAndTheAirStateShows()
	{
		TestKeyState off = new TestKeyState();
		dongle.unplug();
		WidgetManager.getInstance().send(GREE_AC, KeyType.power, null, off);
		assertTrue(dongle.getSentFrames().isEmpty());

		dongle.plug();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dongle.getSentFrames().size());
		assertEquals("NEC:0404:01", dongle.getSentFrames().get(0).data);

		// the remote page shows it as a multi-model air remote and changes its state
		IControlApplication.setMultiModel(true, 2, GREE_AC);
		TestKeyState state = RemoteStateHolder.getRemoteStateManager().getAirRemoteState(DataBaseManager.getDataBaseManager().loadRemote(GREE_AC));
		state.setPower(true);
		state.setMode(AcMode.cold);
		state.setTemperature(27);
		state.setWindAmount(2);
		app.sendBroadcast(new Intent("action_air_remote_state_refrash_screen").putExtra("REMOTE_ID", GREE_AC));
		shadowOf(Looper.getMainLooper()).idle();
		TextView shown = (TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7).findViewById(R.id.txtview_widget_air_state);
		assertEquals("格力 空调 YB0F2 (model 2) cold 27° wind 2", shown.getText().toString());
	}
}
