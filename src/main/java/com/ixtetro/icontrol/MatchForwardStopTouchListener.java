/*
 * Pauses auto-matching when the finger lifts or the gesture is cancelled.
 */
package com.ixtetro.icontrol;

import android.view.MotionEvent;
import android.view.View;

import com.ixtetro.icontrol.log.Logger;

class MatchForwardStopTouchListener implements View.OnTouchListener {

    final AutoMatchRemoteActivity activity;

    MatchForwardStopTouchListener(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_DOWN and move events are ignored; only the end of a gesture stops a running
        // matcher.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.matcher != null && !activity.matcher.stopped) {
                Logger.e("AutoMatchControllerHandler", "#########################暂停匹配 =====>");
                activity.matcher.stopMatch();
            } else {
                Logger.e("AutoMatchControllerHandler", "#########################已经暂停匹配 =====>");
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
