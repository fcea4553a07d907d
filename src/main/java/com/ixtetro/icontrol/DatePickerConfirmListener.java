/*
 * When the dialog's confirm button is clicked, reads the chosen date from the DatePicker and
 * stores it as the owning activity's selectedDate. It then shows that date in dateView, formatted
 * by the activity's dateFormat in gray, and closes the dialog.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

class DatePickerConfirmListener implements DialogInterface.OnClickListener {

    private final DatePicker picker;
    final DatePickerDialogHolder owner;

    DatePickerConfirmListener(DatePickerDialogHolder owner, DatePicker picker) {
        this.owner = owner;
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int year = picker.getYear();
        // getMonth is zero-based, as GregorianCalendar expects, so the value passes through
        // unchanged. For example, March arrives as 2.
        int month = picker.getMonth();
        int day = picker.getDayOfMonth();


        owner.activity.selectedDate = new GregorianCalendar(year, month, day).getTime();
        owner.activity.dateView.setText(owner.activity.dateFormat.format(owner.activity.selectedDate));
        owner.activity.dateView.setTextColor(Color.GRAY);
        dialog.dismiss();
    }
}
