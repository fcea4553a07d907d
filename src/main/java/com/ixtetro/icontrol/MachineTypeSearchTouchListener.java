/*
 * Recolors a button's text while it is pressed: brilliant_blue on ACTION_DOWN, then lightgray_e9
 * on ACTION_UP or ACTION_CANCEL. Both colors come from the owning activity's resources.
 */
package com.ixtetro.icontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.starone.icontrol.R;

class MachineTypeSearchTouchListener implements View.OnTouchListener {

    final MachineTypeSelectActivity activity;
    private final Button button;

    MachineTypeSearchTouchListener(MachineTypeSelectActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            button.setTextColor(activity.getResources().getColor(R.color.brilliant_blue));
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setTextColor(activity.getResources().getColor(R.color.lightgray_e9));
        }

        // Returning false leaves the event unconsumed, so the button still gets its normal click
        // handling.
        return false;
    }
}
