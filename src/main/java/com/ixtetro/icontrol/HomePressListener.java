/*
 * On a short Home press reported by HomePressWatcher, broadcasts the action
 * "intent_aciton_app_back_ground" so receivers for that action hear of the press. Long presses do
 * nothing.
 */
package com.ixtetro.icontrol;

import android.content.Intent;

import com.elnotra.util.HomePressWatcher;
import com.ixtetro.icontrol.log.Logger;

class HomePressListener implements HomePressWatcher.OnHomePressListener {

    final IControlBaseActivity activity;

    HomePressListener(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHomePressed() {
        Logger.w("MyDebug", "Home键按下？...onHomePressed........................#############################");
        activity.sendBroadcast(new Intent("intent_aciton_app_back_ground"));
    }

    @Override
    public void onHomeLongPressed() {
    }

}
