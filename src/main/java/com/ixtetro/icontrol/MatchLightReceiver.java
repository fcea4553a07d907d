/*
 * Reacts to device light broadcasts on the auto-match screen. On a green light it switches the
 * device into control mode, and if the check passes and no candidates are loaded yet, it requests
 * matched remotes. Both green and red lights re-run showHeaderTitle.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnotra.dev.DeviceManager;
import com.elnotra.dev.DevModel;
import com.ixtetro.icontrol.log.Logger;

class MatchLightReceiver extends BroadcastReceiver {

    final AutoMatchRemoteActivity activity;

    MatchLightReceiver(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("AutoMatchControllerActivity", "mBroadcastReceiver...onReceive...action = " + intent.getAction());

        String action = intent.getAction();
        if (action.equals("intent_action_green_light")) {
            // The device manager is fetched on the first green-light broadcast if the activity
            // does not hold one yet.
            if (activity.deviceManager == null) {
                activity.deviceManager = DeviceManager.getDeviceManager();
            }
            activity.deviceManager.setDevModel(DevModel.control, false);


            // checkDevice must return exactly 1 to continue; any other value is only logged.
            if (activity.deviceManager.checkDevice(DevModel.control) ==1) {
                Logger.i("AutoMatchControllerActivity", "mBroadcastReceiver......##################....设置“遥控模式”成功，亮绿灯....");
                // Remotes are requested only when the list is null or empty, so a repeated green
                // light keeps candidates that are already loaded.
                if (activity.matchRemotes == null || activity.matchRemotes.size() == 0) {
                    activity.getMatchedControllers();
                }
            } else {
                Logger.e("AutoMatchControllerActivity", "mBroadcastReceiver.....................设置模式失败!!!");

            }
            activity.showHeaderTitle();
        }else if(action.equals("intent_action_red_light")){
            activity.showHeaderTitle();
        }
    }
}
