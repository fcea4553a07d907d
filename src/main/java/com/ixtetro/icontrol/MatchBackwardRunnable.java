/*
 * Background body for a click-triggered step: it calls matchOnce in the backward direction on the
 * activity's matcher, reached through the click listener.
 */
package com.ixtetro.icontrol;

	class MatchBackwardRunnable implements Runnable {
		final MatchBackwardClickListener clickListener;

		@Override
		public void run() {
			clickListener.activity.matcher.matchOnce(AutoMatchRemoteActivity.MatchDirection.BACKWARD);
		}

		MatchBackwardRunnable(MatchBackwardClickListener clickListener) {
			this.clickListener = clickListener;
		}
	}
