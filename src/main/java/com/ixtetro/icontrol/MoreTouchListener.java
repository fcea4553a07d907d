/*
 * Gives the device row visual feedback while it is pressed. On ACTION_DOWN its label and device
 * name switch to pressedColor and its arrow to the clicked drawable; on ACTION_UP or ACTION_CANCEL
 * they switch back. The device name goes back to defaultTextColor, not normalColor.
 */
package com.ixtetro.icontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.starone.icontrol.R;

class MoreTouchListener implements View.OnTouchListener {

    final MoreActivity activity;

    MoreTouchListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Both views are looked up in rootView on every touch event, so they must exist in that
        // layout whenever touches arrive.
        TextView deviceNameIcon = (TextView) activity.rootView.findViewById(R.id.txtview_more_set_device);
        ImageView goIntoIcon = (ImageView) activity.rootView.findViewById(R.id.imgview_more_go_into);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            deviceNameIcon.setTextColor(MoreActivity.pressedColor);
            goIntoIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.into_icon_clicked));
            activity.deviceNameView.setTextColor(MoreActivity.pressedColor);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            deviceNameIcon.setTextColor(MoreActivity.normalColor);
            goIntoIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.into_icon));
            activity.deviceNameView.setTextColor(MoreActivity.defaultTextColor);
        }
        // Returning false leaves the event unconsumed, so the row's own click handling still runs.
        return false;
    }
}
