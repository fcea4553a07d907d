/*
 * Performs the welcome screen's start-up work in a fixed order. It loads all data through
 * controlApp, resets appointments, uploads cached serial numbers, finishes the activity, sends the
 * device check request and finally fetches favorite key images from the web. A log line is written
 * before most steps.
 */
package com.ixtetro.icontrol;

import com.elnotra.tv.AppointmentHelper;
import com.elnotra.util.FavoriteKeyImageLoader;
import com.ixtetro.icontrol.log.Logger;

class WelcomeLoadTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeLoadTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 异步加载所有场景、遥控器数据；执行一些额外的上传统计数据等东西
        Logger.i("WelcomeActivity","startLoad.........................异步加载所有场景、遥控器数据；执行一些额外的上传统计数据等东西  -----》 loadAllData");
        activity.controlApp.loadAllData();
        Logger.i("WelcomeActivity","startLoad.........................异步加载所有场景、遥控器数据；执行一些额外的上传统计数据等东西  -----》 uploadWatchRecs");
        AppointmentHelper.getAppointmentHelper().reSetAppointments();
        Logger.i("WelcomeActivity","startLoad.........................异步加载所有场景、遥控器数据；执行一些额外的上传统计数据等东西  -----》 uploadUserRemoteSerialnumbers");

        activity.uploadCachedSerialNumbers();

        Logger.i("WelcomeActivity","startLoad.........................异步加载所有场景、遥控器数据；执行一些额外的上传统计数据等东西  -----》 this.finish()");
        // finish is called before the device check and the image download, so those two still run
        // in this runnable after the welcome screen has been asked to close.
        activity.finish();

        Logger.i("WelcomeActivity","startLoad.........................异步加载所有场景、遥控器数据；执行一些额外的上传统计数据等东西  -----》sendCheckDevsRequest");

        activity.deviceManager.sendCheckDevsRequest();
        Logger.i("WelcomeActivity","startLoad.........................异步加载所有场景、遥控器数据；执行一些额外的上传统计数据等东西  -----》 完成");
        FavoriteKeyImageLoader.loadFavoriteKeyImgsFromWeb();

    }
}
