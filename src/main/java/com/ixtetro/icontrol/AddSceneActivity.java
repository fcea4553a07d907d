/*
 * Makes a new scene for a remote just added while no scene was chosen: the user picks a picture,
 * which suggests a name (SceneImageClickListener), and may change the name. OK stores the scene with
 * the remote (intent_params_selected_remote_id, in the skin intent_params_selected_remote_skin),
 * makes both the displayed ones and returns to the main screen, closing the add screens.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.elnotra.view.SceneImageAdapter;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.starone.icontrol.R;

import java.util.ArrayList;

public class AddSceneActivity extends IControlBaseActivity {

    View selectedItemView;
    Bitmap sceneImg;
    String defaultSceneName;
    String imgPath;
    EditText sceneNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_scene);
        initViews();
    }

    @Override
    protected void initViews() {
        sceneNameText = (EditText) findViewById(R.id.edittext_scene_name);
        GridView sceneImgGrid = (GridView) findViewById(R.id.gridview_scene_img);
        SceneImageAdapter adapter = new SceneImageAdapter(this);
        sceneImgGrid.setAdapter(adapter);
        sceneImgGrid.setOnItemClickListener(new SceneImageClickListener(this, adapter));
        findViewById(R.id.btn_add_scene_ok).setOnClickListener(new OkClickListener());
    }

    private void addScene() {
        String name = sceneNameText.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.add_scene_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Scene scene = new Scene();
        scene.setName(name);
        scene.setRemotes(new ArrayList<Remote>());
        Remote remote = dataBaseManager.loadRemote(getIntent().getStringExtra("intent_params_selected_remote_id"));
        dataBaseManager.fillDisableAndFeatureKeys(remote);
        dataBaseManager.fillDefaultPositions(remote);
        remote.setStyle(getIntent().getIntExtra("intent_params_selected_remote_skin", RemoteStyle.white.value()));
        // Stores the scene first (it has no id yet), then links the remote to it.
        dataBaseManager.addRemoteToScene(scene, remote);
        Logger.d("AddSceneActivity", "addScene.........scene = " + scene.getId() + ", image = " + imgPath);
        scene.getRemotes().add(remote);
        remoteStateManager.getScenes().add(scene);
        if (remote.getMachine().getMachineType() == MachineType.air_conditioner) {
            remoteStateManager.addAirRemoteState(remote);
        }
        controlApp.setDisplayedSceneId(scene.getId());
        controlApp.setDisplayedRemoteId(remote.getId());

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        sendActionBroadcast("com.elnotra.broadcast.add_scene_finished");
        sendRefreshSceneBroadcast(scene.getId());
        finish();
    }

    private class OkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            addScene();
        }
    }
}
