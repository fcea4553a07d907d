/*
 * Gives the back layout a dark pressed colour while a finger is down and restores the selector
 * background on release or cancel. Returning false leaves the event unconsumed, so the view's own
 * click handling still runs.
 */
package com.ixtetro.icontrol;

import android.view.MotionEvent;
import android.view.View;

import com.starone.icontrol.R;

	class ButtonTouchListener implements View.OnTouchListener {
		
		final AutoMatchRemoteActivity activity;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.backLayout.setBackgroundResource(R.color.color_dark_1);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				activity.backLayout.setBackgroundResource(R.drawable.listview_seleted);
			}
			return false;
		}

		ButtonTouchListener(
				AutoMatchRemoteActivity activity) {
			this.activity = activity;
		}
	}
