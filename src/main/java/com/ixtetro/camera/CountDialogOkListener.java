/*
 * Confirm button of the count picker: it copies the wheel's selected item into the count field and
 * closes the dialog.
 */
package com.ixtetro.camera;

import android.view.View;

import com.ixtetro.airadvancedset.AirAdvanceUtil;

class CountDialogOkListener implements View.OnClickListener {

    final CameraSelectActivity.CountPickerDialog dialog;
    private final MyshowView wheel;

    CountDialogOkListener(CameraSelectActivity.CountPickerDialog dialog, MyshowView wheel) {
        this.dialog = dialog;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        int count = wheel.getCurrentItem();
        // Choosing 0 unchecks the box, and its listener writes "000"; the formatted count set on
        // the next line then replaces that text.
        if (count == 0)
            dialog.activity.countCheckBox.setChecked(false);
        dialog.activity.countText.setText(AirAdvanceUtil.getAirAdvanceUtil().getCountStr(count));
        dialog.dismiss();
    }
}
