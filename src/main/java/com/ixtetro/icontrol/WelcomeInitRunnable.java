/*
 * Runs WelcomeActivity.loadDataAndNavigate on whatever thread or handler this runnable is given
 * to.
 */
package com.ixtetro.icontrol;

class WelcomeInitRunnable implements Runnable {

    final WelcomeActivity activity;

    WelcomeInitRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadDataAndNavigate();
    }
}
