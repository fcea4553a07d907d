/*
 * On a click, runs a single backward match step on a new background thread. This happens only when
 * the device is connected, no continuous match is running and the send helper is not locked.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.Toast;

import com.elnotra.dev.DeviceManager;
import com.elnotra.util.SendHelper;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

	class MatchBackwardClickListener implements View.OnClickListener {
		
		final AutoMatchRemoteActivity activity;
		
		@Override
		public void onClick(View v) {
			
			if (!DeviceManager.getDeviceManager().isDevConnected()) {
				Toast.makeText(activity.getApplicationContext(), R.string.DiyStepTwoActivity_notice_device_not_connected,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (activity.matcher == null)
				activity.matcher = activity.new AutoMatcher();

			Logger.d("AutoMatchControllerActivity", "mMatchControllerTimer.stop = " + activity.matcher.stopped + "," +
					"SendHelper.getSendHelper().isLocking() = " + SendHelper.getSendHelper().isLocking() );
			
			// Both conditions must hold. A running match or a held send lock only logs and ignores
			// the click, so taps do not start overlapping sends.
			if (activity.matcher.stopped && !SendHelper.getSendHelper().isLocking()) {

				
				Logger.i("AutoMatchControllerHandler",
						"onClick#########################开始匹配   <=====");

				
				// The step runs off the UI thread, and the runnable finds the matcher through this
				// listener's activity field.
				new Thread( new MatchBackwardRunnable( this)).start();
			} else {
				Logger.w("AutoMatchControllerHandler",
						"onClick#########################已经在匹配状态，不重复多线程匹配 <=====");
			}
		}

		MatchBackwardClickListener(AutoMatchRemoteActivity activity) {
			this.activity = activity;
		}
	}
