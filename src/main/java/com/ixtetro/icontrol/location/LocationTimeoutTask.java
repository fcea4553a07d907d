/*
 * Waits ten seconds on its own thread, then removes the owner's pending location request whether
 * or not a fix has arrived.
 */
package com.ixtetro.icontrol.location;

class LocationTimeoutTask implements Runnable {
    final SystemLocHelper owner;

    LocationTimeoutTask(SystemLocHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            //10秒后移除定位监听
            Thread.sleep(10000);
            owner.locationManager.removeUpdates(owner);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
