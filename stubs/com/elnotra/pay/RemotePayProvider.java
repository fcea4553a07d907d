/*
 * Stands in for the billing provider of the overseas build (buying a remote after its trial). It
 * answers unpaid: a pay request is logged and never completes, and no activity result is its own.
 */
package com.elnotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.log.Logger;

public class RemotePayProvider
{
	private static RemotePayProvider remotePayManager;

	public static synchronized RemotePayProvider getRemotePayManager()
	{
		if (remotePayManager == null)
			remotePayManager = new RemotePayProvider();
		return remotePayManager;
	}

	/**
	 * True when the result belongs to a purchase flow; none is ever started here.
	 */
	public boolean onResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * Asks to buy the remote; the stand-in leaves it unpaid.
	 */
	public void remotePay(String remoteId, String remoteName, MachineType machineType, RemoteStyle style, Activity activity, Handler handler)
	{
		Logger.w("RemotePayProvider", "remotePay.......unpaid (billing stand-in): " + remoteId + " " + remoteName + " " + machineType + " " + style);
	}
}
