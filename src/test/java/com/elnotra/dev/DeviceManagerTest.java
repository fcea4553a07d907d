/*
 * Drives DeviceManager and SendHelper against StandInDongle, checking which IR frames reach the
 * device, which light broadcast follows plugging, unplugging or invalidating it, and which
 * messages the DIY and device-check handlers get. Both handlers are the one recorder Handler on
 * the main looper, so messages collect in one list in arrival order and appear only after the
 * looper is idled. The manager and dongle are shared instances; setUp replugs the dongle, clears
 * its frames and reinitialises the manager before each test.
 */
package com.elnotra.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnotra.dev.standin.StandInDongle;
import com.elnotra.util.RemoteUtils;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.USBMonActivity;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest
{
	/**
	 * Both are shared instances, so state one test leaves carries into the next unless setUp
	 * resets it.
	 */
	private final StandInDongle dongle = StandInDongle.getDongle();
	private final DeviceManager manager = DeviceManager.getDeviceManager();
	private final List<String> got = new ArrayList<String>();
	private final Handler recorder = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Records each message as what/arg1, plus /obj when present, e.g. "0/0/0123ABCD" for a
			// learned frame.
			got.add(msg.what + "/" + msg.arg1 + (msg.obj == null ? "" : "/" + msg.obj));
		}
	};
	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		dongle.plug();
		dongle.getSentFrames().clear();
		manager.initDevManager(app);
		manager.setDiyHandler(recorder);
		manager.setDevCheckHandler(recorder);
	}

	private static Infrared ir(KeyType type, int functionType, String data)
	{
		Infrared infrared = new Infrared();
		infrared.setKeyType(type);
		infrared.setFunctionType(functionType);
		infrared.setData(data);
		return infrared;
	}

	private static RemoteKey key(KeyType type, int protocol, Infrared... infrareds)
	{
		RemoteKey key = new RemoteKey();
		key.setKeyType(type);
		key.setProtocol(protocol);
		// Arrays.asList gives a fixed-size list, so adding infrareds to these keys would throw.
		key.setInfrareds(Arrays.asList(infrareds));
		return key;
	}

	private String frames()
	{
		StringBuilder sb = new StringBuilder();
		for (StandInDongle.Frame f : dongle.getSentFrames())
			sb.append(f.remoteId).append(':').append(f.keyType).append(':').append(f.data).append(' ');
		return sb.toString().trim();
	}

	private String lastBroadcast()
	{
		List<android.content.Intent> sent = shadowOf(app).getBroadcastIntents();
		// Throws when nothing has been broadcast yet; each caller follows a step expected to
		// broadcast.
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void keysSentThroughSendHelperReachTheDeviceInOrder()
	{
		Remote remote = new Remote();
		remote.setId("r1");
		manager.setDevModel(DevModel.control, false);
		SendHelper helper = SendHelper.getSendHelper();
		// A protocol-0 key sends each of its infrareds in list order.
		helper.sendTestKey(remote, key(KeyType.power, 0, ir(KeyType.power, 0, "P1"), ir(KeyType.power, 0, "P2")));
		RemoteKey air = key(KeyType.temp_up, 1, ir(KeyType.temp_up, 26, "T26"), ir(KeyType.temp_up, 25, "T25"), ir(KeyType.temp_up, 26, "T26b"));
		// For the protocol-1 key only the infrareds of function type 26 are expected, T26 and
		// T26b, so the state loaded for the key selects 26 and the 25 entry is skipped.
		helper.sendTestAirRemoteState(remote, air, RemoteUtils.loadTestKeyState(remote, air));
		assertEquals("r1:power:P1 r1:power:P2 r1:temp_up:T26 r1:temp_up:T26b", frames());
	}

	@Test
	public void unplugAndPlugSendRedAndGreenLights()
	{
		manager.setDevModel(DevModel.control, false);
		assertEquals(1, manager.checkDevice(DevModel.control));
		dongle.unplug();
		assertEquals("intent_action_red_light", lastBroadcast());
		assertNotEquals(1, manager.checkDevice(DevModel.control));
		dongle.plug();
		assertEquals("intent_action_green_light", lastBroadcast());
		// Plugging back turns the light green, but the device does not check as 1 until the model
		// is set again.
		assertNotEquals(1, manager.checkDevice(DevModel.control));
		manager.setDevModel(DevModel.control, false);
		assertEquals(1, manager.checkDevice(DevModel.control));
	}

	@Test
	public void learningHandsTheFedFrameBack()
	{
		manager.setDevModel(DevModel.diy, false);
		manager.startReceive();
		dongle.feed("0123ABCD");
		shadowOf(Looper.getMainLooper()).idle();
		// Starting reception reports 1/0, then the fed frame arrives as message 0 with the data as
		// obj.
		assertEquals(Arrays.asList("1/0", "0/0/0123ABCD"), got);
		assertEquals("intent_action_yellow_light", lastBroadcast());
	}

	@Test
	public void losingTheDeviceWhileLearningReportsIt()
	{
		manager.setDevModel(DevModel.diy, true);
		manager.startReceive();
		dongle.unplug();
		manager.setDevModel(DevModel.diy, true);
		manager.startReceive();
		shadowOf(Looper.getMainLooper()).idle();
		// The second start after unplugging must report the loss; the four messages must come in
		// exactly this order.
		assertEquals(Arrays.asList("1/0", "-9/0", "-1/-1", "-10/0"), got);
	}

	@Test
	public void anInvalidDeviceSendsNothingUntilUsbInsertedChecksIt()
	{
		manager.setDevModel(DevModel.control, false);
		manager.setDeviceInvalid();
		assertEquals("intent_action_red_light", lastBroadcast());
		assertEquals(0, manager.checkDevice(DevModel.control));
		// While invalid, sending returns false instead of reaching the dongle.
		assertEquals(false, manager.sendIr("r1", KeyType.power, "P1"));
		// Creating USBMonActivity runs the device check: two messages, a green light, and
		// checkDevice back at 1.
		Robolectric.buildActivity(USBMonActivity.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("42/0", "51/0"), got);
		assertEquals("intent_action_green_light", lastBroadcast());
		assertEquals(1, manager.checkDevice(DevModel.control));
	}
}
