/*
 * Handles toggles of the interval checkbox on the camera select screen. Unchecking it sets the
 * interval hour and minute fields back to "00". Checking it opens an interval picker whose buttons
 * write their result back into the activity. The static isInitialized flag is shared with the
 * count listener, so whichever box first reports a checked state only sets that flag and opens no
 * picker.
 */
package com.ixtetro.camera;

import android.widget.CompoundButton;

import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class IntervalCheckListener
        implements CompoundButton.OnCheckedChangeListener {

    final CameraSelectActivity activity;

    IntervalCheckListener(CameraSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        Logger.d("CameraSelectActivity", "点击了------interval_ck--------------");
        // Until the flag is set no service is released, so the first checked event leaves a
        // running service alone.
        if (CameraSelectActivity.isInitialized) {
            if (activity.isServiceExisted())
                activity.releaseService();
        }

        if (!checked) {
            Logger.d("CameraSelectActivity", "点击了------interval_ck===false");
            activity.intervalHour.setText("00");
            activity.intervalMinute.setText("00");
        } else {
            if (CameraSelectActivity.isInitialized) {
                CameraSelectActivity.IntervalPickerDialog picker = activity.new IntervalPickerDialog(activity, R.style.Camera_Select_Dialog);
                picker.setCancelable(false);
                picker.show();
            } else {
                // the first check only marks the screen as initialized
                CameraSelectActivity.isInitialized = true;
            }
        }
    }
}
