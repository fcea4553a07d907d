/*
 * Cancel button of the interval picker: it dismisses the dialog and then unchecks the interval
 * box, whose listener resets hour and minute to "00".
 */
package com.ixtetro.camera;

import android.view.View;

class IntervalDialogCancelListener implements View.OnClickListener {

    final CameraSelectActivity.IntervalPickerDialog dialog;


    IntervalDialogCancelListener(CameraSelectActivity.IntervalPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.activity.intervalCheckBox.setChecked(false);
    }
}
