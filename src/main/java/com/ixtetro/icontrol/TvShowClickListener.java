/*
 * Shows again the programme TvShowActivity was opened with, on a click of its title.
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
        activity.showOpenedForenotice();
    }
}
