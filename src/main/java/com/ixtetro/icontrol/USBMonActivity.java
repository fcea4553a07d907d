/*
 * Opens with no UI, sends the usb_inserted broadcast action and finishes at once, so launching it
 * only turns that launch into a broadcast.
 */
package com.ixtetro.icontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtetro.icontrol.log.Logger;

public class USBMonActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Logger.d("USBMonActivity", "USBMonActivity...........onCreate........");
		
		Logger.d("USBMonActivity","USBMonActivity..........onCreate.............发送usb插入广播");
		sendBroadcast(new Intent("com.elnotra.netservice.intent.action.usb_inserted"));
		// Finishes straight after the broadcast, so the activity never stays on screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d("USBMonActivity", "USBMonActivity...........onDestroy........");
	}
}
