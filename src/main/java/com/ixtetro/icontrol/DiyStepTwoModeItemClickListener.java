/*
 * Stores the mode picked in the mode list on the shared activity, mapping the list position to an
 * AcMode through AcMode.getMode, and presets the temperature for two positions.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.AdapterView;

import com.elnotra.entity.aircon.AcMode;

class DiyStepTwoModeItemClickListener implements AdapterView.OnItemClickListener {
    private final DiyStepTwoActivity activity;

    DiyStepTwoModeItemClickListener(DiyStepTwoActivity act) {
        this.activity = act;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        activity.selectedMode = AcMode.getMode(activity.selectedIndex);
        // Positions 3 and 4 set 20 and 26. Any other position leaves temperature unchanged.
        if (activity.selectedIndex == 3) {
            activity.temperature = 20;
        } else if (activity.selectedIndex == 4) {
            activity.temperature = 26;
        }
    }
}
