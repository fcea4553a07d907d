/*
 * Robolectric tests of the More tab and of what the app shows at launch: the device and account
 * rows and the screens they lead to, the update check with and without a network, and the system
 * and vendor notices, both stored and displayed.
 */
package com.ixtetro.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DeviceManager;
import com.elnotra.dev.DeviceNames;
import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.net.NetConfig;
import com.starone.icontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTest
{
	@Test
	public void morePageShowsTheDeviceAndAccountAndLeadsOn() throws Exception
	{
		// Tab 2 of the launched main screen is the More page.
		MoreActivity more = (MoreActivity) tab(launch(), 2);
		assertEquals(DeviceNames.getDeviceName(DeviceManager.getDeviceManager().getDeviceType()), more.deviceNameView.getText().toString());
		assertFalse(more.deviceNameView.getText().toString().isEmpty());
		assertEquals(context.getString(R.string.layout_mote_account_not_login), more.nicknameView.getText().toString());
		more.accountView.performClick();
		assertEquals(TiQiaLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		more.findViewById(R.id.txtview_more_scenes).performClick();
		assertEquals(SceneActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A user and auto login are stored before the sync row is tapped; with them set, the row
		// opens the sync screen with 101 as its where-from extra.
		User user = new User();
		user.setId("u1");
		AppSettings.getInstance().setUser(user);
		AppSettings.getInstance().setAutoLogin(true);
		more.findViewById(R.id.txtview_more_sync).performClick();
		Intent sync = nextStarted();
		assertEquals(SceneRemoteSettingSyncActivity.class.getName(), sync.getComponent().getClassName());
		assertEquals(101, sync.getIntExtra("intent_params_key_where_from", 0));
	}

	@Test
	public void updateCheckShowsTheNewVersionDownloadsItAndInstalls() throws Exception
	{
		MoreActivity more = (MoreActivity) tab(launch(), 2);
		more.findViewById(R.id.txtview_more_update).performClick();
		// The offer names the new version and also the current one.
		Dialog offer = dialogWith("New version found: 2.0.0");
		assertTrue(texts(offer.getWindow().getDecorView()).contains("Current version: v"));
		// Accepting fires a view intent with the Android package-archive type, the intent that
		// installs an APK.
		offer.findViewById(R.id.dialog_positive).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void updateCheckWithoutNetworkSaysSo() throws Exception
	{
		MoreActivity more = (MoreActivity) tab(launch(), 2);
		// With no active network, the update check shows the no-network message.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		more.findViewById(R.id.txtview_more_update).performClick();
		dialogWith(context.getString(R.string.webservice_result_no_net));
	}

	@Test
	public void systemAndVendorNoticesAreStoredAndShown() throws Exception
	{
		MainActivity main = launch();
		// Launching alone brings the notices: the system one is shown in a dialog and stored, and
		// the vendor one's number is saved.
		dialogWith("The TV guide is here");
		assertEquals("sys-1", DataBaseManager.getDataBaseManager().getLocalSysNotice().getId());
		assertEquals("2", AppSettings.getInstance().loadIxtetroNotice().getNumber());
		// The vendor notice text appears on the main window only after a short idle.
		idle(200);
		assertTrue(texts(main.getWindow().getDecorView()).contains("The remote library has been updated."));
	}
}
