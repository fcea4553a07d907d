/*
 * Background body for a click-triggered step: it calls mactchOnce in the backward direction on the
 * activity's matcher, reached through the click listener.
 */
package com.ixtetro.icontrol;

	class MatchBackwardRunnable implements Runnable {
		final MatchClickListener clickListener;

		@Override
		public void run() {
			clickListener.activity.matcher.mactchOnce(AutoMatchRemoteActivity.MatchDirection.BACKWARD);
		}

		MatchBackwardRunnable(MatchClickListener clickListener) {
			this.clickListener = clickListener;
		}
	}
