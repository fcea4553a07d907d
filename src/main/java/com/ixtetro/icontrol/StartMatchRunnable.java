/*
 * Thread body that runs the matcher's doMatch in the direction fixed at construction, after
 * logging its own identity. It keeps the matcher it was given, so the match runs on that instance
 * even if the activity's matcher field changes later.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.log.Logger;

	class StartMatchRunnable implements Runnable {
		final AutoMatchRemoteActivity.AutoMatcher matcher;
		private final AutoMatchRemoteActivity.MatchDirection direction;

		@Override
		public void run() {
			Logger.d("AutoMatchControllerActivity",
					"startMatch........@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@............this -> "
					+ this);
			matcher.doMatch(direction);
		}

		StartMatchRunnable(AutoMatchRemoteActivity.AutoMatcher matcher,
				AutoMatchRemoteActivity.MatchDirection direction) {
			this.matcher = matcher;
			this.direction = direction;
		}
	}
