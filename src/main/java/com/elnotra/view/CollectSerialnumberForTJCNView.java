/*
 * The body of the dialog that asks for the serial (model) number of the user's appliance, needed
 * for remotes whose library serial is a tjcn/tjp one. It names the machine's brand and type and
 * gives the typed number, trimmed.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotra.util.RemoteUtils;
import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.model.remote.Machine;
import com.starone.icontrol.R;

public class CollectSerialnumberForTJCNView extends LinearLayout {

    private final EditText serialnumberText;

    public CollectSerialnumberForTJCNView(Context context, Machine machine) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_collect_serialnumber, this, true);
        serialnumberText = (EditText) findViewById(R.id.edittext_serialnumber);
        String machineName = RemoteUtils.getMachineTypeName(machine.getMachineType());
        if (machine.getBrand() != null) {
            machineName = machine.getBrand().getLocalBrand(Language.getLocalLangue()) + " " + machineName;
        }
        ((TextView) findViewById(R.id.txtview_serialnumber_notice)).setText(context.getString(R.string.serialnumber_input_notice, machineName));
    }

    public String getInputSerialnumber() {
        return serialnumberText.getText().toString().trim();
    }
}
