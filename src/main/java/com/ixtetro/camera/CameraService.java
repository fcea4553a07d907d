/*
 * Takes timed pictures with a camera remote: after the delay it sends the remote's shutter key,
 * then again after each interval until the count is reached, and stops. Without an interval it
 * sends once; with an interval and a count of 0 it goes on until it is stopped. The remote's id,
 * the delay and interval in seconds and the count come with the start intent.
 */
package com.ixtetro.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elnotra.database.DataBaseManager;
import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;

public class CameraService extends Service {

    static final String EXTRA_REMOTE_ID = "intent_params_selected_remote_id";
    static final String EXTRA_DELAY = "intent_params_camera_delay";
    static final String EXTRA_INTERVAL = "intent_params_camera_interval";
    static final String EXTRA_COUNT = "intent_params_camera_count";

    /** The running service, null when none runs. */
    static CameraService running;

    /** The camera remote's shutter key. */
    RemoteKey shutterKey;
    int delayedSecond;
    int intervalSecond;
    /** Pictures of a start without an interval: one. */
    int count;
    /** Pictures of a start with an interval (0: until stopped). */
    int intervalCount;

    private final CameraServiceHandler handler = new CameraServiceHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        Remote camera = DataBaseManager.getDataBaseManager().loadRemote(intent.getStringExtra(EXTRA_REMOTE_ID));
        shutterKey = null;
        if (camera != null && camera.getKeys() != null) {
            for (RemoteKey key : camera.getKeys()) {
                if (key.getKeyType() == KeyType.shutter_one && shutterKey == null)
                    shutterKey = key;
            }
        }
        if (shutterKey == null) {
            Logger.w("CameraService", "onStartCommand..........no shutter key");
            stopSelf();
            return START_NOT_STICKY;
        }
        DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
        intervalSecond = intent.getIntExtra(EXTRA_INTERVAL, 0);
        intervalCount = intent.getIntExtra(EXTRA_COUNT, 0);
        count = 1;
        if (intervalSecond > 0) {
            delayedSecond = intent.getIntExtra(EXTRA_DELAY, 0);
            handler.obtainMessage(1121, intervalSecond, 0).sendToTarget();
        } else {
            handler.obtainMessage(1011, intent.getIntExtra(EXTRA_DELAY, 0), 0).sendToTarget();
        }
        return START_NOT_STICKY;
    }

    /**
     * Schedules the next picture: the first (over 0) after the delay, the others after the
     * interval. over counts the pictures taken; the tick carries the count and over + 1.
     */
    void restartTimer(int delay, int interval, int count, int over) {
        handler.removeMessages(0);
        delayedSecond = delay;
        intervalSecond = interval;
        if (over > 0 && (interval <= 0 || (count > 0 && over >= count))) {
            stopSelf();
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(0, count, over + 1), (over == 0 ? delay : interval) * 1000L);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (running == this)
            running = null;
        super.onDestroy();
    }
}
