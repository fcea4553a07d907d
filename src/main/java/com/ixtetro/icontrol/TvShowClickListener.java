/*
 * Recomputes TvShowActivity's screen size on any click of the view this listener is attached to.
 */
package com.ixtetro.icontrol;

import android.view.View;

class TvShowClickListener implements View.OnClickListener {
    final TvShowActivity activity;

    TvShowClickListener(TvShowActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.initScreenSize();
    }
}
