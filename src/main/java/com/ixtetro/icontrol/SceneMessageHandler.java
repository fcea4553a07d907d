/*
 * Shows the outcome of a push to the TCL accessory on the scene manager: closes the waiting dialog
 * and tells whether the scenes were pushed (what 1) or not (what 0).
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.starone.icontrol.R;

class SceneMessageHandler extends Handler
{
	final SceneActivity activity;

	SceneMessageHandler(SceneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (activity.isDestroyed())
			return;
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity.getApplicationContext(), msg.what == 1 ? R.string.tcl_push_notice_ok : R.string.tcl_push_notice_failure, Toast.LENGTH_SHORT).show();
	}
}
