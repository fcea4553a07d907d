/*
 * Cancel button of the delay picker: it dismisses the dialog and then unchecks the delay checkbox,
 * so no delay stays selected.
 */
package com.ixtetro.camera;

import android.view.View;

class DelayDialogCancelListener implements View.OnClickListener {

    final CameraSelectActivity.DelayPickerDialog dialog;

    DelayDialogCancelListener(CameraSelectActivity.DelayPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.activity.delayCheckBox.setChecked(false);
    }
}
