/*
 * Handles the positive button of the mode dialog. It validates the chosen AcMode and temperature,
 * then applies the pending key. It then either closes the dialogs when receiveState is 0, or
 * checks whether the key type was already recorded, replacing it or warning, and refreshes that
 * key's state.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elnotra.entity.aircon.AcMode;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class DiyStepTwoModeConfirmListener implements DialogInterface.OnClickListener {

    private final DiyStepTwoActivity activity;

    DiyStepTwoModeConfirmListener(DiyStepTwoActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.d("DiyStepTwoActivity", "modelBuild.setPositiveButton.....model=" + activity.selectedMode + ",temp_number=" + activity.temperature);
        // Cold and warm need a temperature. 0 and -1 count as unset, -1 being what the mode cancel
        // listener writes, and in that case no dialog is dismissed here.
        if ((activity.selectedMode == AcMode.cold || activity.selectedMode == AcMode.warm) && (activity.temperature == 0 || activity.temperature == -1)) {
            Logger.e("DiyStepTwoActivity", "modelBuild.setPositiveButton.........@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            Toast.makeText(activity.context, R.string.DiyStepTwoActivity_input_current_temp, Toast.LENGTH_LONG).show();
        } else {
            // confirmedKeyType is copied before the null checks, so it changes even when they
            // reject the input.
            activity.confirmedKeyType = activity.selectedKeyType;
            if (activity.selectedMode == null) {
                Toast.makeText(activity.context, R.string.DiyStepTwoActivity_havnt_select_mode, Toast.LENGTH_LONG).show();
            } else if (activity.selectedKeyType == null) {
                Toast.makeText(activity.context, R.string.DiyStepTwoActivity_havnt_select_keyType, Toast.LENGTH_LONG).show();
            } else {
                activity.applyPendingKey();

                // With receiveState 0, state becomes -1 and the dialogs close, skipping the
                // key-type check and refreshKeyState.
                if (activity.receiveState == 0) {
                    activity.receiveState = -1;
                    dialog.dismiss();
                    activity.keyDialog.dismiss();
                } else {
                    // A true result leads to applyReplaceKey and a false one only to a toast. Both
                    // paths close the dialogs and refresh the key's state.
                    boolean keyTypeChecked = activity.checkKeyTypeDiyed(activity.selectedKeyType);
                    if (keyTypeChecked) {
                        activity.applyReplaceKey();
                        dialog.dismiss();
                        activity.keyDialog.dismiss();
                    } else {
                        Toast.makeText(activity.context, R.string.DiyStepTwoActivity_keyType_diyed_replace, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        activity.keyDialog.dismiss();
                    }
                    activity.refreshKeyState(activity.selectedKeyType);
                }
                // Every accepted path ends by notifying the adapter and dismissing both dialogs
                // again.
                activity.adapter.notifyDataSetChanged();
                dialog.dismiss();
                activity.keyDialog.dismiss();
            }
        }
    }

}
