/*
 * Checks the camera timer from the remote page. A long press on the camera key opens the timer
 * screen, where the pickers set a delay, an interval and a count. The CameraService started from
 * that screen then sends the shutter frame through the StandInDongle at those times. setUp plugs
 * the dongle, clears its sent frames and stores a scene that holds a camera remote, so the main
 * screen shows that remote when the app launches. Time is moved forward on the main looper's
 * clock, so the test needs no real waiting.
 */
package com.ixtetro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.view.remotelayout.KeyView;
import com.ixtetro.icontrol.AppTest;
import com.ixtetro.icontrol.MainActivity;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.model.remote.KeyPosition;
import com.ixtetro.icontrol.model.remote.Machine;
import com.starone.icontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraTimerTest extends AppTest
{
	/**
	 * One shared dongle from getDongle(), so frames it sent in earlier tests stay in its list
	 * until it is cleared.
	 */
	private final StandInDongle dongle = StandInDongle.getDongle();

	@Before
	public void setUp()
	{
		dongle.plug();
		// Cleared so the counts asserted after the timer runs include only this test's shutter
		// frames.
		dongle.getSentFrames().clear();
		Scene scene = new Scene();
		scene.setName("Garden");
		DataBaseManager.getDataBaseManager().addRemoteToScene(scene, camera("cam1"));
	}

	/** A camera remote with its shutter key, as a download stores it. */
	private static Remote camera(String id)
	{
		Machine machine = new Machine();
		machine.setId("m" + id);
		machine.setMachineType(MachineType.camera);
		Brand brand = new Brand();
		brand.setBrand_number("b0000000000000000000000000000003");
		machine.setBrand(brand);
		RemoteKey shutter = new RemoteKey();
		shutter.setId(id + "k");
		shutter.setController_id(id);
		shutter.setKeyType(KeyType.shutter_one);
		Infrared ir = new Infrared();
		// The infrared and the key position refer to the key by its id, which is "cam1k" for the
		// id "cam1".
		ir.setKey_id(shutter.getId());
		ir.setKeyType(KeyType.shutter_one);
		ir.setData("SHUTTER");
		shutter.setInfrareds(Arrays.asList(ir));
		KeyPosition position = new KeyPosition();
		position.setKey_id(shutter.getId());
		position.setSize(4);
		shutter.setPositions(Arrays.asList(position));
		Remote remote = new Remote();
		remote.setId(id);
		remote.setMachine(machine);
		remote.setMachine_id(machine.getId());
		remote.setModel_id("5189c5925d534f8f860d1ff2291d02e7");
		remote.setKeys(Arrays.asList(shutter));
		// Saved and then loaded again, so the test uses the remote as the database reads it back.
		DataBaseManager.getDataBaseManager().saveOrUpdateDownLoadedRemote(remote);
		return DataBaseManager.getDataBaseManager().loadRemote(id);
	}

	/**
	 * Searches the view tree depth first, children in index order, and returns the first KeyView
	 * it finds, or null if there is none.
	 */
	private static KeyView find(android.view.View view)
	{
		if (view instanceof KeyView)
			return (KeyView) view;
		if (view instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				KeyView found = find(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Sets the wheels of the latest dialog, then presses its OK button. One value goes to the
	 * count wheel; two values go to the hour wheel and then the minute wheel, so pick(2, 30) means
	 * 2 h 30 min.
	 */
	private static void pick(int... values)
	{
		Dialog picker = ShadowDialog.getLatestDialog();
		int[] wheels = values.length == 1 ? new int[] {R.id.myshowview_camera_count} : new int[] {R.id.myshowview_camera_hour, R.id.myshowview_camera_minute};
		for (int i = 0; i < values.length; i++)
			((MyshowView) picker.findViewById(wheels[i])).setValue(values[i]);
		picker.findViewById(R.id.btn_camera_picker_ok).performClick();
	}

	private void runFor(Duration time)
	{
		// idleFor moves the main looper's clock forward and runs every delayed task that falls due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	@Test
	public void shutterLongPressSetsTheTimerAndTheServiceShootsOnIt() throws Exception
	{
		// The app from its start: the main screen's remote page.
		MainActivity main = launch();
		shadowOf(Looper.getMainLooper()).idle();
		find(page(main).getWindow().getDecorView()).performLongClick();
		CameraSelectActivity timer = start(nextStarted(), CameraSelectActivity.class);

		timer.delayCheckBox.setChecked(true);
		pick(2, 30);
		// Unchecking the delay box must clear the 2:30 picked just before.
		timer.delayCheckBox.setChecked(false);
		assertEquals("00:00", timer.delayHour.getText() + ":" + timer.delayMinute.getText());
		timer.delayCheckBox.setChecked(true);
		pick(0, 1);
		timer.countCheckBox.setChecked(true);
		// The count box cannot be checked until an interval is set, so it is unchecked again.
		assertEquals(false, timer.countCheckBox.isChecked());
		timer.intervalCheckBox.setChecked(true);
		pick(1, 0);
		timer.countCheckBox.setChecked(true);
		pick(3);
		// The delay of 0 h 1 min, the interval of 1 h 0 min and a count of 3, which is shown with
		// three digits.
		assertEquals("00:01 01:00 003", timer.delayHour.getText() + ":" + timer.delayMinute.getText() + " "
				+ timer.intervalHour.getText() + ":" + timer.intervalMinute.getText() + " " + timer.countText.getText());
		timer.findViewById(R.id.btn_camera_start).performClick();

		Intent start = shadowOf(timer).getNextStartedService();
		// Robolectric only records service starts, so the service is built from the intent the
		// timer screen sent.
		CameraService service = Robolectric.buildService(CameraService.class, start).create().startCommand(0, 1).get();
		// With the one-minute delay, nothing is sent at 59 s and the first shot is sent at 60 s.
		runFor(Duration.ofSeconds(59));
		assertEquals(0, dongle.getSentFrames().size());
		runFor(Duration.ofSeconds(1));
		assertEquals(1, dongle.getSentFrames().size());
		assertEquals("SHUTTER", dongle.getSentFrames().get(0).data);
		// Five hours is more than the two other shots need at the one-hour interval; after the
		// third shot the service stops itself.
		runFor(Duration.ofHours(5));
		assertEquals(3, dongle.getSentFrames().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
