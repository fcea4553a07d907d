/*
 * Lets getCurPageMatchControllers be started on a new thread instead of the caller's.
 */
package com.ixtetro.icontrol;

class AutoMatchLoadRunnable implements Runnable {

    final AutoMatchRemoteActivity activity;

    AutoMatchLoadRunnable(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getCurPageMatchControllers();
    }
}
