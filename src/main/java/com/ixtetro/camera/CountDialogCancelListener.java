/*
 * Cancel button of the count picker: it closes the dialog and unchecks the count box, whose own
 * listener then resets the count text.
 */
package com.ixtetro.camera;

import android.view.View;

class CountDialogCancelListener implements View.OnClickListener {

    final CameraSelectActivity.CountPickerDialog dialog;

    CountDialogCancelListener(CameraSelectActivity.CountPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.activity.countCheckBox.setChecked(false);
    }
}
