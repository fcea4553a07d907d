/*
 * The date picker of a channel's listings: a dialog whose picker offers the screen's days (today
 * and the next two); confirming (DatePickerConfirmListener) shows the picked date, and the screen
 * then loads that day.
 */
package com.ixtetro.icontrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.starone.icontrol.R;

import java.util.Calendar;

class DatePickerDialogHolder {

    final TvForenoticeForChannelGridActivity activity;

    DatePickerDialogHolder(TvForenoticeForChannelGridActivity activity) {
        this.activity = activity;
    }

    void show() {
        DatePicker picker = new DatePicker(activity);
        picker.setMinDate(activity.dates.get(0).getTime() - 1000);
        picker.setMaxDate(activity.dates.get(activity.dates.size() - 1).getTime());
        Calendar shown = Calendar.getInstance();
        shown.setTime(activity.dates.get(activity.dayIndex));
        picker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(picker)
                .setPositiveButton(R.string.public_confirm, new DatePickerConfirmListener(this, picker))
                .setNegativeButton(R.string.public_cancel, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                activity.showDay(activity.selectedDate);
            }
        });
        dialog.show();
    }
}
