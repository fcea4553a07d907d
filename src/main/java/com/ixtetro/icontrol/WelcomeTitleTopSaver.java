/*
 * Measures the top of the window's visible display frame and saves it as "titletop" in the
 * "users_ctr" preferences and in ScreenMetrics, resetting "isrota" to 0 in the same commit.
 */
package com.ixtetro.icontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;

import com.elnotra.util.ScreenMetrics;

class WelcomeTitleTopSaver implements Runnable {
    final WelcomeActivity activity;

    WelcomeTitleTopSaver(WelcomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int contenttop = rect.top;

        SharedPreferences prefs = activity.getSharedPreferences("users_ctr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("isrota", 0);
        editor.putInt("titletop", contenttop);
        ScreenMetrics.setTitleTop(contenttop);
        editor.commit();
    }
}
