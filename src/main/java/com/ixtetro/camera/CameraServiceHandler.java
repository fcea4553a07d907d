/*
 * Drives the camera service's timer from messages. Every handled case ends in restartTimer with a
 * delay, an interval, a count and a last value, and any value the message does not replace is read
 * from the service's fields.
 */
package com.ixtetro.camera;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.log.Logger;

class CameraServiceHandler extends Handler {

    final CameraService service;

    CameraServiceHandler(CameraService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

            // Timer tick: it sends the remote's infrared codes, then restarts with the stored
            // delay and interval, passing arg1 and arg2 on unchanged as the count and the over
            // value.
            case 0:
                Logger.d("CameraService", "DELAYED_FINiSH:--------send");
                SendHelper.getSendHelper().send(service.shutterKey.getInfrareds());
                Logger.d("CameraService",
                        "FINiSH---------delayed_second="
                                + service.delayedSecond + ";interval_second="
                                + service.intervalSecond + ";count="
                                + message.arg1 + ",over=" + message.arg2);
                service.restartTimer(service.delayedSecond, service.intervalSecond,
                        message.arg1, message.arg2);
                break;
            case 1011:
                Log.d("CameraService", "delayedTime()-----delayed_time="
                        + message.arg1);
                // arg1 replaces the delay in seconds, the count comes from service.count, and the
                // last argument is reset to 0.
                service.restartTimer(message.arg1, service.intervalSecond, service.count, 0);
                break;
            case 1121:
                Log.d("CameraService", "intervalTime()-----interval_time="
                        + message.arg1);
                // arg1 replaces the interval, and unlike the delay case the count comes from
                // intervalCount.
                service.restartTimer(service.delayedSecond, message.arg1, service.intervalCount, 0);
                break;
            default:
                break;

        }
    }
}
