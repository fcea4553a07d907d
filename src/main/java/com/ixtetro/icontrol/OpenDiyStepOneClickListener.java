/*
 * Opens DiyStepOneActivity from the auto-match screen. It forwards the scene id and brand JSON
 * from this activity's launch intent and the machine type from pageInfo.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;

import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.log.Logger;

class OpenDiyStepOneClickListener implements View.OnClickListener {

    final AutoMatchRemoteActivity activity;

    OpenDiyStepOneClickListener(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, DiyStepOneActivity.class);
        intent.putExtra("intent_params_scene_id", activity.getIntent().getStringExtra("intent_params_scene_id"));
        // The selected remote id is added only when currentRemote is set; otherwise the key is
        // left out.
        if (activity.currentRemote != null) {
            intent.putExtra("intent_params_selected_remote_id", activity.currentRemote.getId());
        }
        // The skin passed on is always white, whatever style the current remote has.
        int skin = RemoteStyle.white.value();

        intent.putExtra("intent_params_selected_remote_skin", skin);

        Logger.e("AutoMatchControllerActivity", "...........INTENT_PARAMS_BRAND_JSON = " + activity.getIntent().getStringExtra("intent_params_brand_json"));

        intent.putExtra("intent_params_machine_type", activity.pageInfo.getMachineType());

        intent.putExtra("intent_params_brand_json", activity.getIntent().getStringExtra("intent_params_brand_json"));

        activity.startActivity(intent);
    }
}
