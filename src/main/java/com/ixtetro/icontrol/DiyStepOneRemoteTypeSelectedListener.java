/*
 * Reacts to a remote-type spinner selection by storing the chosen MachineType on the shared
 * activity. It then asks the activity's database manager for the remote models of that type and
 * hands them to populateModelSpinner.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.AdapterView;

import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.log.Logger;

import java.util.List;

class DiyStepOneRemoteTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private final DiyStepOneActivity activity;
    private final List remoteTypes;

    DiyStepOneRemoteTypeSelectedListener(DiyStepOneActivity act, List val) {
        this.activity = act;
        this.remoteTypes = val;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list this listener was built with, so that list's order must match
        // the spinner's adapter order or the wrong type is stored.
        activity.selectedMachineType = (MachineType) remoteTypes.get(position);
        List ctrModels = activity.dataBaseManager.getRemoteModels(activity.selectedMachineType);// 根据遥控器类型查询此类型的遥控器型号
        Logger.d("MyDebug", "选择的遥控器类型为：" + String.valueOf(activity.selectedMachineType) + ",ctrModels.size = " + ctrModels.size());
        activity.populateModelSpinner(ctrModels);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
