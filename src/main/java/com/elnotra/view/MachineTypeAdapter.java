/*
 * The machine types a remote can be added for, as a grid of names. Opened by the TCL accessory
 * (which adds the remotes of a room's TV), it offers only the TV and the set-top box.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.util.RemoteUtils;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.starone.icontrol.R;

import java.util.Arrays;
import java.util.List;

public class MachineTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<MachineType> machineTypes;

    public MachineTypeAdapter(Context context, boolean fromTclFp) {
        this.context = context;
        this.machineTypes = fromTclFp ? Arrays.asList(MachineType.tv, MachineType.STB) : MachineType.getAllTypes();
    }

    @Override
    public int getCount() {
        return machineTypes.size();
    }

    @Override
    public MachineType getItem(int position) {
        return machineTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_machine_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtview_machine_type_name)).setText(RemoteUtils.getMachineTypeName(machineTypes.get(position)));
        return convertView;
    }
}
