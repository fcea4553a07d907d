/*
 * Background body for a click-triggered step: it calls mactchOnce in the backward direction on the
 * activity's matcher, reached through the click listener.
 */
package com.ixtetro.icontrol;

	class MatchOnceRunnable2 implements Runnable {
		final MatchClickListener clickListener;

		@Override
		public void run() {
			clickListener.activity.matcher.mactchOnce(AutoMatchRemoteActivity.MatchDirection.BACKWARD);
		}

		MatchOnceRunnable2(MatchClickListener clickListener) {
			this.clickListener = clickListener;
		}
	}
