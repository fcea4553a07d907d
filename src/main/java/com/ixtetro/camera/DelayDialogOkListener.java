/*
 * Confirm button of the delay picker: it reads the hour and minute wheels, formats each with
 * getTwoDigitStr into the delay fields, and closes the dialog.
 */
package com.ixtetro.camera;

import android.view.View;

import com.ixtetro.airadvancedset.AirAdvanceUtil;

class DelayDialogOkListener implements View.OnClickListener {

    final CameraSelectActivity.DelayPickerDialog dialog;

    private final MyshowView hourWheel;
    private final MyshowView minuteWheel;

    DelayDialogOkListener(CameraSelectActivity.DelayPickerDialog dialog, MyshowView hourWheel, MyshowView minuteWheel) {
        this.dialog = dialog;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onClick(View v) {
        int hourInt = hourWheel.getCurrentItem();
        int minuteInt = minuteWheel.getCurrentItem();
        // When both wheels are at item 0 the delay box is unchecked, but the two setText calls
        // after it still run, so the fields show the formatted zeros.
        if (hourInt == 0 && minuteInt == 0)
            dialog.activity.delayCheckBox.setChecked(false);
        dialog.activity.delayHour.setText(AirAdvanceUtil.getAirAdvanceUtil().getTwoDigitStr(hourInt));
        dialog.activity.delayMinute.setText(AirAdvanceUtil.getAirAdvanceUtil().getTwoDigitStr(minuteInt));
        dialog.dismiss();
    }
}
