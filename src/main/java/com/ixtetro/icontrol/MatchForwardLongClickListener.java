/*
 * Starts a continuous forward match on a long press, the counterpart of the backward listener. It
 * needs a connected device, creates the shared matcher on first use and refuses to start while a
 * match is running.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.Toast;

import com.elnotra.dev.DeviceManager;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

	class MatchForwardLongClickListener implements View.OnLongClickListener {
		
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

			
			// Unlike the single-click path, this does not check the send helper's lock; only the
			// matcher's stopped flag prevents a second match at the same time.
			if (activity.matcher.stopped) {
				Logger.i("AutoMatchControllerHandler",
						"onLongClick#########################开始匹配   =====>");
				
								
				activity.matcher.startMatch(AutoMatchRemoteActivity.MatchDirection.FORWARD);
			} else {
				Logger.w("AutoMatchControllerHandler",
						"onLongClick#########################已经在匹配状态，不重复多线程匹配=====>");
			}
			return false;
		}

		MatchForwardLongClickListener(AutoMatchRemoteActivity activity) {
			this.activity = activity;
		}
	}
