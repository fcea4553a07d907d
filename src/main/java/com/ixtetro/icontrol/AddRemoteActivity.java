/*
 * Opened by the remote page's add button when the shown scene has no remote. It has no views of
 * its own: it goes on to the machine-type pick with the displayed scene's id
 * (intent_params_scene_id), to which the matching or DIY flow then adds the new remote, and
 * closes. With no scene yet, the flows create one (AddSceneActivity).
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Bundle;

import com.ixtetro.icontrol.entity.remote.Scene;

public class AddRemoteActivity extends IControlBaseActivity {

    public static final int REQUEST_CODE_ADD_REMOTE = 2012;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isReady) {
            initViews();
        }
    }

    @Override
    protected void initViews() {
        Intent intent = new Intent(this, MachineTypeSelectActivity.class);
        Scene scene = remoteStateManager.getDisplayedScene();
        if (scene != null) {
            intent.putExtra("intent_params_scene_id", scene.getId());
        }
        startActivity(intent);
        finish();
    }
}
