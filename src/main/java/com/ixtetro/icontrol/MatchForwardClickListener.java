/*
 * On tap, starts one forward auto-match step on a background thread, but only while the device is
 * connected and no match is already running.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.Toast;

import com.elnotra.dev.DeviceManager;
import com.elnotra.util.SendHelper;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class MatchForwardClickListener implements View.OnClickListener {

    final AutoMatchRemoteActivity activity;

    MatchForwardClickListener(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!DeviceManager.getDeviceManager().isDevConnected()) {
            Toast.makeText(activity.getApplicationContext(), R.string.DiyStepTwoActivity_notice_device_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // The matcher is created on the first tap and reused after that, so its stopped flag
        // carries over between taps.
        if (activity.matcher == null) {
            activity.matcher = activity.new AutoMatcher();
        }

        // A thread starts only when the matcher is stopped and SendHelper is not locked, so a tap
        // during a match is just logged instead of starting a second thread.
        if (activity.matcher.stopped && !SendHelper.getSendHelper().isLocking()) {
            Logger.i("AutoMatchControllerHandler", "onClick#########################开始匹配   =====>");
            new Thread(new MatchForwardRunnable(this)).start();
        } else {
            Logger.w("AutoMatchControllerHandler", "onClick#########################已经在匹配状态，不重复多线程匹配=====>");
        }

    }
}
