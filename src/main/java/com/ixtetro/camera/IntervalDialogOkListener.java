/*
 * Confirm button of the interval picker: the hour and minute wheel positions are formatted with
 * getTwoDigitStr into the activity's interval fields before the dialog closes.
 */
package com.ixtetro.camera;

import android.view.View;

import com.ixtetro.airadvancedset.AirAdvanceUtil;

class IntervalDialogOkListener implements View.OnClickListener {

    final CameraSelectActivity.IntervalPickerDialog dialog;

    private final MyshowView hourWheel;
    private final MyshowView minuteWheel;

    IntervalDialogOkListener(CameraSelectActivity.IntervalPickerDialog dialog, MyshowView hourWheel, MyshowView minuteWheel) {
        this.dialog = dialog;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onClick(View v) {

        int hourInt = hourWheel.getCurrentItem();
        int minuteInt = minuteWheel.getCurrentItem();
        // When both values are 0 the interval box is unchecked, and its listener writes "00" to
        // both fields; the formatted values set below then replace that text.
        if (hourInt == 0 && minuteInt == 0)
            dialog.activity.intervalCheckBox.setChecked(false);
        dialog.activity.intervalHour.setText(AirAdvanceUtil.getAirAdvanceUtil().getTwoDigitStr(hourInt));
        dialog.activity.intervalMinute.setText(AirAdvanceUtil.getAirAdvanceUtil().getTwoDigitStr(minuteInt));

        dialog.dismiss();
    }
}
