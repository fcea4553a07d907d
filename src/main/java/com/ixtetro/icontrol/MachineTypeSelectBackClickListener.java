/*
 * The back button of the machine-type screen: closes it.
 */
package com.ixtetro.icontrol;

import android.view.View;

class MachineTypeSelectBackClickListener implements View.OnClickListener {

    final MachineTypeSelectActivity activity;

    MachineTypeSelectBackClickListener(MachineTypeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
