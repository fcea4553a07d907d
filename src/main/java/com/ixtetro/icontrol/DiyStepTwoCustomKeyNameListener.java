/*
 * Reads the custom key name typed into the dialog's text view, trims it and stores it on the
 * activity. It closes the dialog only for an empty name or for one that passes the length and
 * character checks.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotra.util.StringUtil;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class DiyStepTwoCustomKeyNameListener implements DialogInterface.OnClickListener {

    private final DiyStepTwoActivity activity;
    private final TextView nameView;

    DiyStepTwoCustomKeyNameListener(DiyStepTwoActivity act, TextView view) {
        this.activity = act;
        this.nameView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.customKeyName = nameView.getText().toString().trim();
        Logger.e("DiyStepTwoActivity", "initCustomKeyDialog........memorykey_Name=" + activity.customKeyName);
        // An empty name becomes a single space rather than staying empty and is accepted without
        // the checks below.
        if (activity.customKeyName == null || activity.customKeyName.equals("")) {
            activity.customKeyName = " ";
            dialog.dismiss();
        } else {
            // A name measuring over 60 by StringUtil.getStringLengthSmall is refused with a toast,
            // yet customKeyName keeps the rejected text.
            if (StringUtil.getStringLengthSmall(activity.customKeyName) > 60) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.RecInfrareds_ChoseKeyFunctionView_input_length_notice,
                        1500).show();
            } else {
                // The pattern requires at least one character and rejects any of ^ " ' | @ & ! %.
                // A name failing it also stays stored.
                if (!activity.customKeyName.matches("[^\\^\"^'^|^@^&^!^%]+")) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.RecInfrareds_ChoseKeyFunctionView_input_error_notice,
                            1500).show();
                } else {
                    dialog.dismiss();
                }
            }
            Logger.e("DiyStepTwoActivity", "自定义键覆盖测试......initCustomKeyDialog....memorykey_Name=" + activity.customKeyName);
        }
    }

}
