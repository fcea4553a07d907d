package com.ixtetro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.model.remote.Machine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraTimerTest
{
	private final StandInDongle dongle = StandInDongle.getDongle();

	@Before
	public void setUp() throws Exception
	{
		// The singletons outlive one test's application; each test starts from its own.
		for (Class<?> c : new Class<?>[] {DataBaseManager.class, AppSettings.class})
		{
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		dongle.plug();
		dongle.getSentFrames().clear();
		DeviceManager.getDeviceManager().initDevManager(RuntimeEnvironment.getApplication());
		DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
		saveCamera("cam1");
	}

	/** A camera remote with its shutter key, as a download stores it. */
	private static void saveCamera(String id)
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
		ir.setKey_id(shutter.getId());
		ir.setKeyType(KeyType.shutter_one);
		ir.setData("SHUTTER");
		shutter.setInfrareds(Arrays.asList(ir));
		Remote remote = new Remote();
		remote.setId(id);
		remote.setMachine(machine);
		remote.setMachine_id(machine.getId());
		remote.setModel_id("5189c5925d534f8f860d1ff2291d02e7");
		remote.setKeys(Arrays.asList(shutter));
		DataBaseManager.getDataBaseManager().saveOrUpdateDownLoadedRemote(remote);
	}

	private void runFor(Duration time)
	{
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	@Test
	public void serviceShootsAfterTheDelayThenEachIntervalCountTimes()
	{
		Intent intent = new Intent()
				.putExtra(CameraService.EXTRA_REMOTE_ID, "cam1")
				.putExtra(CameraService.EXTRA_DELAY, 60)
				.putExtra(CameraService.EXTRA_INTERVAL, 3600)
				.putExtra(CameraService.EXTRA_COUNT, 3);
		CameraService service = Robolectric.buildService(CameraService.class, intent).create().startCommand(0, 1).get();
		runFor(Duration.ofSeconds(59));
		assertEquals(0, dongle.getSentFrames().size());
		runFor(Duration.ofSeconds(1));
		assertEquals(1, dongle.getSentFrames().size());
		assertEquals("SHUTTER", dongle.getSentFrames().get(0).data);
		runFor(Duration.ofHours(5));
		assertEquals(3, dongle.getSentFrames().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
