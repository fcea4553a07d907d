/*
 * Runs a single forward match step on the activity's matcher, reached through the click listener
 * that started the thread.
 */
package com.ixtetro.icontrol;

class MatchForwardRunnable implements Runnable {

    final MatchForwardClickListener runner;

    MatchForwardRunnable(MatchForwardClickListener runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.activity.matcher.matchOnce(AutoMatchRemoteActivity.MatchDirection.FORWARD);
    }
}
