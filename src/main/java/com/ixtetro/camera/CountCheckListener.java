/*
 * Handles toggles of the count checkbox in the same way as the interval listener: unchecking
 * resets the count to "000" and checking opens a count picker. A count is refused while the
 * interval box is unchecked.
 */
package com.ixtetro.camera;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.starone.icontrol.R;

class CountCheckListener
        implements CompoundButton.OnCheckedChangeListener {

    final CameraSelectActivity activity;

    CountCheckListener(CameraSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        if (CameraSelectActivity.isInitialized) {
            if (activity.isServiceExisted())
                activity.releaseService();
        }
        if (!checked) {
            activity.countText.setText("000");
        } else {
            // a count only makes sense together with an interval
            if (!activity.intervalCheckBox.isChecked()) {
                // This re-enters this listener with false, which writes "000" before the toast
                // shows and the method returns.
                activity.countCheckBox.setChecked(false);
                Toast.makeText(activity, activity.getString(R.string.camera_select_interval_time), Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the same static flag as the interval listener, so a first checked event sets it
            // and opens no picker.
            if (CameraSelectActivity.isInitialized) {
                CameraSelectActivity.CountPickerDialog  picker = activity.new CountPickerDialog(activity, R.style.Camera_Select_Dialog);
                picker.setCancelable(false);
                picker.show();
            } else {
                CameraSelectActivity.isInitialized = true;
            }

        }
    }
}
