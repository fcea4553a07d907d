/*
 * When clicked, opens DiyStepOneActivity and passes on the intent_params_scene_id extra the owning
 * activity was started with, so the same scene id reaches the next screen. A missing extra is
 * passed on as null.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;

import com.ixtetro.icontrol.log.Logger;

class DiyClickListener implements View.OnClickListener {

    final MachineTypeSelectActivity activity;

    DiyClickListener(MachineTypeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DiyStepOneActivity.class);
        String sceneId = activity.getIntent().getStringExtra("intent_params_scene_id");
        Logger.w("MyDebug", "btn_diy..........onClick.............要添加到的场景id = " + sceneId);
        intent.putExtra("intent_params_scene_id", sceneId);
        activity.startActivity(intent);
    }
}
