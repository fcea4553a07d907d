/*
 * Shows the scenes held by the remote state manager in a grid and handles clicks on them through a
 * listener that shares the grid's adapter. The adapter has a NORMAL and an EDITING mode. Back
 * first leaves EDITING and only otherwise closes the screen. A delete confirmation dialog builds
 * its message around the scene's name.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elnotra.entity.CustomDialog;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.view.SceneAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;

import java.util.List;

public class MachineActivity extends IControlBaseActivity {
    private RelativeLayout leftBtnLayout;
    GridView sceneGrid;

    private List<Scene> scenes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("MyDebug", "onCreate.........MachineActivity");
        if (!isReady) {
            setContentView(R.layout.layout_scene_manager);
            markAddSceneFinished();
            initViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back first tries to undo editing. It only leaves the screen when there is no adapter or the
     * adapter is not in EDITING mode.
     */
    @Override
    public void onBackPressed() {
        SceneAdapter sceneAdapter = null;
        // The assignment inside the condition runs only after the null check passes, so the cast
        // and getMode call never see a null adapter.
        if (sceneGrid.getAdapter() != null && (sceneAdapter = (SceneAdapter) sceneGrid.getAdapter()).getMode() == SceneAdapter.Mode.EDITING) {
            sceneAdapter.setMode(SceneAdapter.Mode.NORMAL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        scenes = RemoteStateHolder.getRemoteStateManager().getScenes();

        //初始化控件
        leftBtnLayout = (RelativeLayout) findViewById(R.id.rlayout_left_btn);
        leftBtnLayout.setOnClickListener(new MachineBackClickListener(this));
        sceneGrid = (GridView) findViewById(R.id.gridview_scene);
        // The same adapter instance goes to the grid and to the click listener, so the listener
        // sees the adapter's current mode and data.
        final SceneAdapter mSceneAdapter = new SceneAdapter(getApplicationContext(), scenes);
        sceneGrid.setAdapter(mSceneAdapter);
        sceneGrid.setOnItemClickListener(new MachineSceneItemClickListener(MachineActivity.this, mSceneAdapter));
    }

    /**
     * 删除场景确认对话框
     */
    private void showDeleteConfirm(final Scene scene) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setIcon(android.R.drawable.stat_sys_warning);
        builder.setTitle(R.string.public_dialog_tittle_alarm);
        // The message is two string resources joined around the scene name. The positive button
        // passes the scene on to the delete listener, and the negative button only gets the
        // activity.
        builder.setMessage(getString(R.string.SceneActivity_notice_delete_scene_confirm_part_one)
                + scene.getName() + getString(R.string.SceneActivity_notice_delete_scene_confirm_part_two));
        builder.setPositiveButton(okText, new MachineDeleteConfirmListener(MachineActivity.this, scene));
        builder.setNegativeButton(cancelText, new MachineDeleteCancelListener(MachineActivity.this));
        builder.create().show();

    }
}
