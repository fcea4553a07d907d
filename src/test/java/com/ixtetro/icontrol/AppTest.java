package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DeviceManager;
import com.elnotra.tv.AppointmentHelper;
import com.elnotra.util.AppSettings;
import com.elnotra.util.BitmapManager;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.util.ScreenMetrics;
import com.elnotra.util.UpdateHelper;
import com.elnotra.widget.WidgetManager;
import com.ixtetro.icontrol.net.ApiClient;
import com.ixtetro.icontrol.net.IxtetroNoticeLoader;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.net.ServerTest;
import com.starone.icontrol.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/* Runs the app as Android does here: the main looper beside the app's worker threads, and each
 * activity the app starts. */
public abstract class AppTest extends ServerTest
{
	protected static void idle(int millis) throws InterruptedException
	{
		for (int i = 0; i < millis / 50; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next activity the app starts, within 20 s. */
	protected static Intent nextStarted() throws InterruptedException
	{
		for (int i = 0; i < 400; i++)
		{
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				return intent;
			idle(50);
		}
		throw new AssertionError("no activity started");
	}

	protected static <T extends Activity> T start(Intent intent, Class<T> type)
	{
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The app's singletons outlive a test's application: each test starts the app afresh, without
	 * the automatic update check that a screen runs at random (the update test asks for it).
	 */
	@Before
	public void freshApp() throws Exception
	{
		IControlBaseActivity.hasCheckedUpdate = true;
		for (Class<?> c : new Class<?>[] { AppSettings.class, DataBaseManager.class, DeviceManager.class, UpdateHelper.class,
				RemoteStateHolder.class, ScreenMetrics.class, BitmapManager.class, RemoteApiClient.class, ApiClient.class,
				IxtetroNoticeLoader.class, AppointmentHelper.class, WidgetManager.class })
		{
			for (Field field : c.getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == c)
				{
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** A test may start the overseas build; the next one starts as the home build. */
	@After
	public void homeBuild()
	{
		System.clearProperty("icontrol.oversea");
	}

	/**
	 * The launcher, then the main screen it opens, once the system notice the first page asks the
	 * server for has come up (so later dialogs come after it).
	 */
	protected static MainActivity launch() throws InterruptedException
	{
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		MainActivity main = start(nextStarted(), MainActivity.class);
		dialogWith("The TV guide is here");
		return main;
	}

	/** The page the tab at this position of the main screen's bar shows, after a tap on it. */
	protected static Activity tab(MainActivity main, int position)
	{
		((GridView) main.findViewById(R.id.gvTopBar)).performItemClick(null, position, position);
		return page(main);
	}

	/** The dialog shown last, once its message contains the text (within 20 s). */
	protected static Dialog dialogWith(String text) throws InterruptedException
	{
		for (int i = 0; i < 400; i++)
		{
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text))
				return dialog;
			idle(50);
		}
		throw new AssertionError("no dialog with " + text);
	}

	protected static String texts(View view)
	{
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}

	protected static Activity page(MainActivity main)
	{
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
