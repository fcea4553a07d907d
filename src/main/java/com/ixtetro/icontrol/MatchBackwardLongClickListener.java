/*
 * Starts a continuous backward match when its view is long-pressed, once the device is known to be
 * connected. The matcher is created on first use and stored on the activity, where the other match
 * listeners share it. Its stopped flag keeps a second match from starting while one runs.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.Toast;

import com.elnotra.dev.DeviceManager;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

	class MatchBackwardLongClickListener implements View.OnLongClickListener {
		
		final AutoMatchRemoteActivity activity;
		
		@Override
		public boolean onLongClick(View v) {
			
			if (!DeviceManager.getDeviceManager().isDevConnected()) {
				Toast.makeText(
						activity.getApplicationContext(),
						R.string.DiyStepTwoActivity_notice_device_not_connected,
						Toast.LENGTH_SHORT).show();
				return false;
			}

			if (activity.matcher == null)
				activity.matcher = activity.new AutoMatcher();

			
			if (activity.matcher.stopped) {
				Logger.i("AutoMatchControllerHandler",
								"onLongClick#########################开始匹配   <=====");
				activity.matcher.startMatch(AutoMatchRemoteActivity.MatchDirection.BACKWARD);
			} else {
				Logger.w("AutoMatchControllerHandler",
								"onLongClick#########################已经在匹配状态，不重复多线程匹配 <=====");
			}
			// Returning false leaves the long press unconsumed, so the view may also deliver a
			// click when the finger lifts.
			return false;
		}

		MatchBackwardLongClickListener(AutoMatchRemoteActivity activity) {
			this.activity = activity;
		}
	}
