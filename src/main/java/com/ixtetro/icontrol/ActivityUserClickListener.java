/*
 * Forwards every click on the views it is attached to to ActivityUser.handleViewClick, without
 * passing on the clicked view.
 */
package com.ixtetro.icontrol;

import android.view.View;

class ActivityUserClickListener implements View.OnClickListener {
    private final ActivityUser activity;


    ActivityUserClickListener(ActivityUser act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.handleViewClick();
    }
}
