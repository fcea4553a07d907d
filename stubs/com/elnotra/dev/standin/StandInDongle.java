/*
 * Stands in for the IR hardware under DeviceManager: a plugged learning dongle (a SMART_ZAZA). It
 * is plugged when the app starts unless the system property icontrol.dongle.plugged is false. It
 * keeps every frame it sends (remote id, key type, IR data) in getSentFrames() and logs it, and in
 * learning mode hands a frame fed to it (the user's remote pointed at it) to its listener.
 */
package com.elnotra.dev.standin;

import com.elnotra.dev.DeviceType;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInDongle
{
	public interface Listener
	{
		void onPlugChanged(boolean plugged);

		void onReceived(String data);
	}

	public static class Frame
	{
		public final String remoteId;
		public final KeyType keyType;
		public final String data;

		Frame(String remoteId, KeyType keyType, String data)
		{
			this.remoteId = remoteId;
			this.keyType = keyType;
			this.data = data;
		}
	}

	private static StandInDongle dongle;

	private final List<Frame> sentFrames = Collections.synchronizedList(new ArrayList<Frame>());
	private volatile boolean plugged = Boolean.parseBoolean(System.getProperty("icontrol.dongle.plugged", "true"));
	private volatile boolean learning;
	private volatile Listener listener;

	public static synchronized StandInDongle getDongle()
	{
		if (dongle == null)
			dongle = new StandInDongle();
		return dongle;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	public boolean isPlugged()
	{
		return plugged;
	}

	public DeviceType getType()
	{
		return DeviceType.SMART_ZAZA;
	}

	public String getGuid()
	{
		return "standin-dongle-0001";
	}

	public void plug()
	{
		setPlugged(true);
	}

	public void unplug()
	{
		setPlugged(false);
	}

	private void setPlugged(boolean plugged)
	{
		this.plugged = plugged;
		learning = false;
		Listener l = listener;
		if (l != null)
			l.onPlugChanged(plugged);
	}

	public void transmit(String remoteId, KeyType keyType, String data)
	{
		Logger.i("StandInDongle", "frame sent: remote=" + remoteId + ", keyType=" + keyType + ", data=" + data);
		sentFrames.add(new Frame(remoteId, keyType, data));
	}

	public List<Frame> getSentFrames()
	{
		return sentFrames;
	}

	public void startLearning()
	{
		learning = plugged;
	}

	public void stopLearning()
	{
		learning = false;
	}

	/**
	 * A frame from the user's remote; taken (and handed on) only while plugged and learning.
	 */
	public boolean feed(String data)
	{
		Listener l = listener;
		if (!learning || l == null)
			return false;
		learning = false;
		l.onReceived(data);
		return true;
	}
}
