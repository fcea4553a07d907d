/*
 * Handles the Next button of the first DIY step. It refuses to continue until a machine type has
 * been chosen. It then opens the second step, forwarding the scene id, machine type and brand JSON
 * extras that the first step received. It also sends the chosen type, pendingIndex, the selected
 * model id and fixed create flags.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class DiyStepOneNextClickListener implements View.OnClickListener {
    private final DiyStepOneActivity activity;

    DiyStepOneNextClickListener(DiyStepOneActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // selectedMachineType is set by the remote-type spinner listener, so null means no type
        // has been picked yet.
        if (activity.selectedMachineType == null) {
            Toast.makeText(activity, R.string.DiyStepOneActivity_notice_havnt_select_machine_type, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, DiyStepTwoActivity.class);
            Intent scene_intent = activity.getIntent();
            intent.putExtra("intent_params_scene_id", scene_intent.getStringExtra("intent_params_scene_id"));
            intent.putExtra("intent_params_machine_type", scene_intent.getIntExtra("intent_params_machine_type", 0));
            Logger.e("MyDebug", "...........INTENT_PARAMS_BRAND_JSON = " + activity.getIntent().getStringExtra("intent_params_brand_json"));
            intent.putExtra("intent_params_brand_json", scene_intent.getStringExtra("intent_params_brand_json"));
            intent.putExtra("machineType", activity.selectedMachineType.value());
            intent.putExtra("ctrRate", activity.pendingIndex);
            intent.putExtra("operate", "create");
            intent.putExtra("ISNEWDIY", true);
            intent.putExtra("select_model_id", activity.selectedModelId);
            activity.startActivity(intent);
        }
    }
}
