/*
 * Applies the same colors as BlueTextTouchListener: brilliant blue on press, light gray on release
 * or cancel.
 */
package com.ixtetro.icontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.starone.icontrol.R;

class GrayTextTouchListener implements View.OnTouchListener {

    final AutoMatchRemoteActivity activity;

    private final Button button;

    GrayTextTouchListener(AutoMatchRemoteActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setTextColor(activity.getResources().getColor(R.color.brilliant_blue));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setTextColor(activity.getResources().getColor(R.color.lightgray_e9));
        }
        // Returning false keeps the event unconsumed, so the button still gets its click.
        return false;
    }
}
