/*
 * Records the remote model picked in the model spinner by storing its id in the activity's
 * selectedModelId, which the Next button later sends as select_model_id.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.AdapterView;

import com.ixtetro.icontrol.entity.remote.RemoteModel;
import com.ixtetro.icontrol.log.Logger;

import java.util.List;

class DiyStepOneModelSelectedListener implements AdapterView.OnItemSelectedListener {
    private final DiyStepOneActivity activity;
    private final List models;

    DiyStepOneModelSelectedListener(DiyStepOneActivity act, List list) {
        this.activity = act;
        this.models = list;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The list passed in must hold RemoteModel objects in adapter order, or the cast fails.
        activity.selectedModelId = ((RemoteModel) models.get(position)).getId();
        Logger.v("MyDebug", "DiyStepOne.........select_model_id=" + activity.selectedModelId);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
