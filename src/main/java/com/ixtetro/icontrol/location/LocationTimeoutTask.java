/*
 * Waits ten seconds on its own thread, then removes the owner's pending location request whether
 * or not a fix has arrived, unless a later locate has asked again.
 */
package com.ixtetro.icontrol.location;

class LocationTimeoutTask implements Runnable {
    final SystemLocHelper owner;
    private final int request;

    LocationTimeoutTask(SystemLocHelper owner) {
        this.owner = owner;
        request = owner.requests;
    }

    @Override
    public void run() {
        try {
            //10秒后移除定位监听
            Thread.sleep(10000);
            if (request == owner.requests) {
                owner.locationManager.removeUpdates(owner);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
