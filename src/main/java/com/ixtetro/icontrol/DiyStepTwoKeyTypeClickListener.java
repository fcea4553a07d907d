/*
 * Handles a tap in the key-type list. It marks the tapped row in the key adapter and reads the
 * row's KeyType from the adapter item map. It records that type and a label in the activity and
 * opens the dialog that collects the key's extra setting: mode, wind, temperature, power or a
 * custom name.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.AdapterView;

import com.elnotra.view.KeyAdapter;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.log.Logger;

import java.util.Map;

class DiyStepTwoKeyTypeClickListener implements AdapterView.OnItemClickListener {

    private final DiyStepTwoActivity activity;

    DiyStepTwoKeyTypeClickListener(DiyStepTwoActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's view must carry a KeyAdapter.ViewHolder tag, or the cast fails.
        KeyAdapter.ViewHolder holder = (KeyAdapter.ViewHolder) view.getTag();

        // The adapter's checked row is updated and the list redrawn, then the tapped row's
        // checkbox is also toggled directly.
        activity.keyAdapter.refreshChecked(position);
        activity.keyListView.postInvalidate();

        holder.checkBox.toggle();

        Map item = (Map) activity.keyAdapter.getItem(position);

        // Each adapter item is a Map whose keytype entry holds the row's KeyType.
        activity.selectedKeyType = (KeyType) item.get("keytype");
        String text = "被点击的按键类型是:" + activity.selectedKeyType.toString();
        // temp_up and temp_down share showTempDialog and differ only in the label passed. The
        // oval, round and square base keys all open the custom key dialog.
        if (activity.selectedKeyType == KeyType.mode) {
            activity.selectedItemValue = "模式";
            activity.showModeDialog();
        } else if (activity.selectedKeyType == KeyType.wind_amount) {
            activity.selectedItemValue = "风量";
            activity.showWindDialog();
        } else if (activity.selectedKeyType == KeyType.temp_up) {
            activity.selectedItemValue = "升温";
            activity.showTempDialog("升温");
        } else if (activity.selectedKeyType == KeyType.temp_down) {
            activity.selectedItemValue = "降温";
            activity.showTempDialog("降温");
        } else if (activity.selectedKeyType == KeyType.power) {
            activity.selectedItemValue = "开机-关机";
            activity.showPowerDialog();
        } else if (activity.selectedKeyType == KeyType.base_oval || activity.selectedKeyType == KeyType.base_oval_blue
                || activity.selectedKeyType == KeyType.base_oval_cyan || activity.selectedKeyType == KeyType.base_oval_green
                || activity.selectedKeyType == KeyType.base_oval_orange || activity.selectedKeyType == KeyType.base_oval_purple
                || activity.selectedKeyType == KeyType.base_oval_red || activity.selectedKeyType == KeyType.base_oval_yellow
                || activity.selectedKeyType == KeyType.base_round || activity.selectedKeyType == KeyType.base_square) {
            activity.selectedItemValue = "空调自定义";
            activity.showCustomKeyDialog();
        } else {
            // Other key types open no dialog and get an empty label.
            activity.selectedItemValue = "";
        }
        Logger.e("DiyStepTwoActivity", "点击的按钮：" + text + ",selectItemValue = " + activity.selectedItemValue);
        activity.keyAdapter.notifyDataSetChanged();
    }
}
