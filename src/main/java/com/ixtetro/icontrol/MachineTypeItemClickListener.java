/*
 * Opens BrandSelectActivity for the machine type tapped in the grid. It passes on the launch type
 * and room number fixed at construction, plus the scene id the owning activity was started with.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnotra.view.MachineTypeAdapter;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.log.Logger;

class MachineTypeItemClickListener implements AdapterView.OnItemClickListener {

    final MachineTypeSelectActivity activity;
    private final MachineTypeAdapter adapter;
    private final int launchType;
    private final int roomNumber;

    MachineTypeItemClickListener(MachineTypeSelectActivity activity, MachineTypeAdapter adapter, int launchType, int roomNumber) {
        this.activity = activity;
        this.adapter = adapter;
        this.launchType = launchType;
        this.roomNumber = roomNumber;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MachineType machineType = adapter.getItem(position);
        // A null item ends the tap without opening any screen.
        if (machineType == null) {
            return;
        }
        Intent intent = new Intent(activity, BrandSelectActivity.class);
        // If the extra is missing this is null, and it is passed on as null.
        String sceneId = activity.getIntent().getStringExtra("intent_params_scene_id");
        Logger.d("MyDebug", "gridview_machine_type..........onItemClick.............要添加到的场景id = " + sceneId);
        intent.putExtra("intent_bundle_key_lounch_type", launchType);
        intent.putExtra("intent_params_scene_id", sceneId);
        // The machine type is sent as the result of value(), so the receiving screen must read it
        // back under the same key.
        intent.putExtra("intent_params_machine_type", machineType.value());
        intent.putExtra("com.ixtetro.icontrol.bundle_data_room_number", roomNumber);
        activity.startActivity(intent);
    }
}
