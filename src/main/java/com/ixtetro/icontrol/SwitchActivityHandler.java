/*
 * Switches MainActivity's page on message 9. arg1 picks the Navigation through getNavigation, and
 * arg2 is passed on as the third argument. The bundle's intent_care_default_scene flag is false
 * when absent, and other codes are ignored.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixtetro.icontrol.log.Logger;

class SwitchActivityHandler extends Handler {

    final MainActivity activity;

    SwitchActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {
            Logger.v("MainActivity", "执行切换页面动作...页面id=" + msg.arg1);
            Bundle bundle = msg.getData();
            boolean careDefaultScene = bundle.getBoolean("intent_care_default_scene", false);
            activity.switchActivity(MainActivity.Navigation.getNavigation(msg.arg1), careDefaultScene, msg.arg2);
        }
    }

}
