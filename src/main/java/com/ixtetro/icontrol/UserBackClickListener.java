/*
 * Forwards every click on the views it is attached to to ActivityUser.onBackClicked, without
 * passing on the clicked view.
 */
package com.ixtetro.icontrol;

import android.view.View;

class UserBackClickListener implements View.OnClickListener {
    private final ActivityUser activity;


    UserBackClickListener(ActivityUser act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked();
    }
}
