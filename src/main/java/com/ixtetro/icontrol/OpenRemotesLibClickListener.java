/*
 * Opens RemotesLibActivity. It passes on the scene id and brand JSON from this activity's own
 * launch intent, along with the machine type from pageInfo.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;

import com.ixtetro.icontrol.log.Logger;

class OpenRemotesLibClickListener implements View.OnClickListener {

    final AutoMatchRemoteActivity activity;

    OpenRemotesLibClickListener(AutoMatchRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent iRemoteLib = new Intent(activity, RemotesLibActivity.class);

        // If the launch intent lacks the extra, null is passed on and the key is still added.
        iRemoteLib.putExtra("intent_params_scene_id", activity.getIntent().getStringExtra("intent_params_scene_id"));

				/*
                 * 指定机型进行库搜索
				 */
        iRemoteLib.putExtra("intent_params_machine_type", activity.pageInfo.getMachineType());

        Logger.e("AutoMatchControllerActivity", "...........INTENT_PARAMS_BRAND_JSON = " + activity.getIntent().getStringExtra("intent_params_brand_json"));
        iRemoteLib.putExtra("intent_params_brand_json", activity.getIntent().getStringExtra("intent_params_brand_json"));

        activity.startActivity(iRemoteLib);
    }
}
