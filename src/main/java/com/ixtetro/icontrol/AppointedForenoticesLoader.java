/*
 * Reads the appointed forenotices from AppointmentHelper, stores them in the activity's
 * forenotices field and posts the caller-supplied Message with what set to 1. Unlike the search
 * task, it stores a null list as it is, without checking.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.tv.AppointmentHelper;
import com.ixtetro.icontrol.log.Logger;

class AppointedForenoticesLoader implements Runnable {
    private final Message message;

    final TvForenoticeGridActivity activity;

    AppointedForenoticesLoader(TvForenoticeGridActivity activity, Message message){
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.forenotices = AppointmentHelper.getAppointmentHelper().getAppointedTvForenotices();
        // Any what value the caller set on the message is overwritten with 1.
        message.what = 1; // 所有节目list
        if (!activity.isDestroyed()) {
            activity.handler.sendMessage(message);
        }
        Logger.i("TvForenoticeActivity","getTvForenotice.........####################.............从缓存中获取到了数据.....");
    }
}
