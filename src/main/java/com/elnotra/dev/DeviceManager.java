/*
 * The one door to the IR device (here the learning dongle under it): whether one is connected, its
 * type and working mode, sending codes and learning one. Each change of the device's light is
 * broadcast: intent_action_red_light (no device, or invalid), intent_action_yellow_light (learning)
 * or intent_action_green_light (connected, ready to send). Device checks go to the handler given by
 * setDevCheckHandler; learning results go to the handler given by setDiyHandler.
 */
package com.elnotra.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnotra.dev.standin.StandInDongle;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.log.Logger;

public class DeviceManager
{
	private static final String TAG = "DeviceManager";

	private static DeviceManager deviceManager;

	private final StandInDongle dongle = StandInDongle.getDongle();
	private Context context;
	private boolean hasInit;
	private DevModel devModel;
	private boolean invalid;
	private boolean receiving;
	private String light = "intent_action_red_light";
	private String receivedData;
	private Handler devCheckHandler;
	private volatile Handler diyHandler;

	public static synchronized DeviceManager getDeviceManager()
	{
		if (deviceManager == null)
			deviceManager = new DeviceManager();
		return deviceManager;
	}

	public synchronized boolean isHasInit()
	{
		return hasInit;
	}

	/**
	 * Listens to the device and to the usb_inserted hint of USBMonActivity (which re-checks the
	 * devices) and to the app going to the background (which ends a DIY wait).
	 */
	public synchronized void initDevManager(Context context)
	{
		this.context = context;
		dongle.setListener(new StandInDongle.Listener()
		{
			@Override
			public void onPlugChanged(boolean plugged)
			{
				deviceChanged(plugged);
			}

			@Override
			public void onReceived(String data)
			{
				received(data);
			}
		});
		IntentFilter filter = new IntentFilter("com.elnotra.netservice.intent.action.usb_inserted");
		filter.addAction("intent_aciton_app_back_ground");
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context ctx, Intent intent)
			{
				if ("intent_aciton_app_back_ground".equals(intent.getAction()))
					postDiy(100, 0, null);
				else
					sendCheckDevsRequest();
			}
		}, filter);
		hasInit = true;
		refreshLight();
	}

	public synchronized void setDevCheckHandler(Handler handler)
	{
		devCheckHandler = handler;
	}

	public synchronized void setDiyHandler(Handler handler)
	{
		diyHandler = handler;
	}

	/**
	 * Checks the devices again; a connected device counts as valid again. The check handler gets
	 * 42 (device checked) for a connected device and then 51 (show the result).
	 */
	public synchronized void sendCheckDevsRequest()
	{
		Logger.d(TAG, "sendCheckDevsRequest.......plugged=" + dongle.isPlugged());
		if (dongle.isPlugged())
			invalid = false;
		refreshLight();
		if (devCheckHandler != null)
		{
			if (dongle.isPlugged())
				postCheck(42);
			postCheck(51);
		}
	}

	public boolean isDevConnected()
	{
		return dongle.isPlugged();
	}

	public DeviceType getDeviceType()
	{
		return dongle.isPlugged() ? dongle.getType() : null;
	}

	/**
	 * 1 when the device can work in the given mode now; -1 no device, 0 device invalid, -2 the
	 * device is in another mode.
	 */
	public synchronized int checkDevice(DevModel model)
	{
		if (!dongle.isPlugged())
			return -1;
		if (invalid)
			return 0;
		return devModel == model ? 1 : -2;
	}

	/**
	 * Puts the device in the given mode; unless forced, nothing is done when it is in that mode
	 * already. Entering diy posts 1 to the DIY handler, or -1 with arg1 = checkDevice's code when
	 * there is no usable device.
	 */
	public synchronized void setDevModel(DevModel model, boolean force)
	{
		if (!force && checkDevice(model) == 1)
			return;
		if (!dongle.isPlugged() || invalid)
		{
			if (model == DevModel.diy)
				postDiy(-1, checkDevice(model), null);
			return;
		}
		devModel = model;
		if (model != DevModel.diy)
			stopReceive();
		refreshLight();
		if (model == DevModel.diy)
			postDiy(1, 0, null);
	}

	public synchronized void setDeviceInvalid()
	{
		invalid = true;
		stopReceive();
		refreshLight();
	}

	/**
	 * Sends one code; false when the device is not ready in control mode.
	 */
	public synchronized boolean sendIr(String remoteId, KeyType keyType, String data)
	{
		if (checkDevice(DevModel.control) != 1)
		{
			Logger.w(TAG, "sendIr.......device not ready, checkDevice=" + checkDevice(DevModel.control));
			return false;
		}
		dongle.transmit(remoteId, keyType, data);
		return true;
	}

	/**
	 * Listens for one code to learn. The DIY handler gets 0 (obj = the code, also kept in
	 * getReceivedData) when it comes, 6512 for an empty code, -9 when the device is lost while
	 * listening, -10 when there is no device and -8 when it is invalid.
	 */
	public synchronized void startReceive()
	{
		if (!dongle.isPlugged())
			postDiy(-10, 0, null);
		else if (invalid)
			postDiy(-8, 0, null);
		else if (devModel == DevModel.diy)
		{
			receiving = true;
			dongle.startLearning();
		}
	}

	public synchronized void stopReceive()
	{
		receiving = false;
		dongle.stopLearning();
	}

	public synchronized String getReceivedData()
	{
		return receivedData;
	}

	private synchronized void received(String data)
	{
		receiving = false;
		if (data == null || data.length() == 0)
		{
			postDiy(6512, 0, null);
			return;
		}
		receivedData = data;
		postDiy(0, 0, data);
	}

	private synchronized void deviceChanged(boolean plugged)
	{
		Logger.i(TAG, "deviceChanged.......plugged=" + plugged);
		if (!plugged && receiving)
			postDiy(-9, 0, null);
		receiving = false;
		devModel = null;
		invalid = false;
		refreshLight();
	}

	private void refreshLight()
	{
		String now;
		if (!dongle.isPlugged() || invalid)
			now = "intent_action_red_light";
		else if (devModel == DevModel.diy)
			now = "intent_action_yellow_light";
		else
			now = "intent_action_green_light";
		if (now.equals(light))
			return;
		light = now;
		Logger.i(TAG, "light......." + now);
		if (context != null)
			context.sendBroadcast(new Intent(now));
	}

	private void postCheck(int what)
	{
		Message msg = devCheckHandler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("DEVGUID", dongle.getGuid());
		data.putBoolean("ISFORCECHECK", false);
		msg.setData(data);
		msg.sendToTarget();
	}

	private void postDiy(int what, int arg1, Object obj)
	{
		if (diyHandler != null)
			diyHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	/**
	 * Sends a command under the id it is numbered with (IControlApplication.getCmd_id); the one
	 * command the DIY step uses is 4, listen for one code to learn (see startReceive).
	 */
	public synchronized void send(int cmd, int cmdId)
	{
		Logger.d(TAG, "send.......cmd=" + cmd + ", cmd_id=" + cmdId);
		if (cmd == 4)
			startReceive();
	}
}
