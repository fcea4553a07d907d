/*
 * Stops any running continuous match when a touch on its view ends or is cancelled. A missing or
 * already stopped matcher is only logged. Returning false keeps the event unconsumed, so
 * long-press and click handling on the same view still happen.
 */
package com.ixtetro.icontrol;

import android.view.MotionEvent;
import android.view.View;

import com.ixtetro.icontrol.log.Logger;

	class MatchBackwardStopTouchListener implements View.OnTouchListener {
		
		final AutoMatchRemoteActivity activity;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				if (activity.matcher != null && !activity.matcher.stopped) {
					Logger.e("AutoMatchControllerHandler",
							"#########################暂停匹配 <=====");
					activity.matcher.stopMatch();
				} else {
					Logger.e("AutoMatchControllerHandler", "#########################已经暂停匹配 <=====");
				}
			}
			
			return false;
		}

		MatchBackwardStopTouchListener(
				AutoMatchRemoteActivity activity) {
			this.activity = activity;
		}
	}
