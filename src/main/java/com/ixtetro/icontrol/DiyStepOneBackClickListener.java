/*
 * The back button of the first DIY step: closes the step.
 */
package com.ixtetro.icontrol;

import android.view.View;

class DiyStepOneBackClickListener implements View.OnClickListener {
    private final DiyStepOneActivity activity;

    DiyStepOneBackClickListener(DiyStepOneActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
