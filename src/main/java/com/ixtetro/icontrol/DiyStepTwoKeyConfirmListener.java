/*
 * Confirms the choice in the key dialog by checking that the setting the selected key type needs
 * has been made. wind_amount needs a wind, mode a mode, power a power state, and temp_up or
 * temp_down a temperature. It then applies the pending key and passes the key type to
 * handleKeyType unless receiveState is 0.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.Toast;

import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.KeyType;

class DiyStepTwoKeyConfirmListener implements DialogInterface.OnClickListener {

    private final DiyStepTwoActivity activity;

    DiyStepTwoKeyConfirmListener(DiyStepTwoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is copied before validation, so a rejected confirm still updates confirmedKeyType.
        activity.confirmedKeyType = activity.selectedKeyType;

        // Each failed check shows a toast, refreshes the key's state and returns without
        // dismissing keyDialog.
        if (activity.selectedKeyType == KeyType.wind_amount) {
            if (activity.selectedWind == null) {
                Toast.makeText(activity.context, R.string.DiyStepTwoActivity_havnt_select_wind, Toast.LENGTH_LONG).show();
                activity.refreshKeyState(activity.selectedKeyType);
                return;
            }
        } else if (activity.selectedKeyType == KeyType.mode) {
            if (activity.selectedMode == null) {
                Toast.makeText(activity.context, R.string.DiyStepTwoActivity_havnt_select_mode, Toast.LENGTH_LONG).show();
                activity.refreshKeyState(activity.selectedKeyType);
                return;
            }
        } else if (activity.selectedKeyType == KeyType.power) {
            if (activity.selectedPower == null) {
                Toast.makeText(activity.context, R.string.DiyStepTwoActivity_havnt_select_openOrclose, Toast.LENGTH_LONG).show();
                activity.refreshKeyState(activity.selectedKeyType);
                return;
            }
        } else if (activity.selectedKeyType == KeyType.temp_down || activity.selectedKeyType == KeyType.temp_up) {
            // 0 and -1 both mean no temperature was set, and -1 is what the mode cancel listener
            // writes.
            if (activity.temperature == 0 || activity.temperature == -1) {
                Toast.makeText(activity.context, R.string.DiyStepTwoActivity_input_current_temp, Toast.LENGTH_LONG).show();
                activity.refreshKeyState(activity.selectedKeyType);
                return;
            }
        }
        // A null key type matches none of the checks above and is caught here.
        if (activity.selectedKeyType == null) {
            Toast.makeText(activity.context, R.string.DiyStepTwoActivity_havnt_select_keyType, Toast.LENGTH_LONG).show();
            activity.refreshKeyState(activity.selectedKeyType);
        } else {
            activity.applyPendingKey();

            // receiveState 0 is reset to -1 and only keyDialog closes. Otherwise handleKeyType
            // gets keyDialog to act on.
            if (activity.receiveState == 0) {
                activity.receiveState = -1;
                activity.keyDialog.dismiss();
            } else {
                activity.handleKeyType(activity.selectedKeyType, activity.keyDialog);
            }
        }
    }
}
