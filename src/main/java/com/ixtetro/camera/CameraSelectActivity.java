/*
 * Sets the camera timer of a camera remote: a delay and an interval in hours and minutes and a
 * count of pictures, each behind a checkbox whose picker fills its fields. Start hands them to
 * CameraService, which then takes the pictures. Changing a setting while the timer runs stops it.
 */
package com.ixtetro.camera;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixtetro.icontrol.IControlBaseActivity;
import com.starone.icontrol.R;

/**
 * Wires the timer screen together: initViews binds the three checkboxes and the start button, and
 * each checked box opens a picker dialog whose wheels come from wheel() and go to that dialog's OK
 * listener. The hour, minute and count text fields are the only state startTimer reads; it turns
 * them into seconds and a count for CameraService, along with the remote id from this screen's
 * intent. Whether a timer runs is read from CameraService.running, and a running one is ended by
 * stopping the service. isInitialized is static, so every instance of this screen shares it.
 */
public class CameraSelectActivity extends IControlBaseActivity {

    /** Set once the screen is built, so that only the user's changes stop a running timer. */
    static boolean isInitialized;

    CheckBox delayCheckBox;
    CheckBox intervalCheckBox;
    CheckBox countCheckBox;
    TextView delayHour;
    TextView delayMinute;
    TextView intervalHour;
    TextView intervalMinute;
    TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isReady) {
            setContentView(R.layout.layout_camera_select);
            initViews();
        }
    }

    @Override
    protected void initViews() {
        // Cleared first, so the checkbox listeners ignore any change made while the views are
        // being bound. It is set again as the last step of this method.
        isInitialized = false;
        delayCheckBox = (CheckBox) findViewById(R.id.checkbox_camera_delay);
        intervalCheckBox = (CheckBox) findViewById(R.id.checkbox_camera_interval);
        countCheckBox = (CheckBox) findViewById(R.id.checkbox_camera_count);
        delayHour = (TextView) findViewById(R.id.txtview_camera_delay_hour);
        delayMinute = (TextView) findViewById(R.id.txtview_camera_delay_minute);
        intervalHour = (TextView) findViewById(R.id.txtview_camera_interval_hour);
        intervalMinute = (TextView) findViewById(R.id.txtview_camera_interval_minute);
        countText = (TextView) findViewById(R.id.txtview_camera_count);
        delayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean checked) {
                // Once initialized, any change to the box stops a running timer, whether the box
                // is checked or unchecked, because the fields no longer match what the service was
                // started with.
                if (isInitialized && isServiceExisted())
                    releaseService();
                // Unchecking resets the fields to "00", so startTimer sends a delay of 0 seconds.
                if (!checked) {
                    delayHour.setText("00");
                    delayMinute.setText("00");
                } else if (isInitialized) {
                    DelayPickerDialog delay = new DelayPickerDialog(CameraSelectActivity.this, R.style.Camera_Select_Dialog);
                    // Not cancelable, so the back key cannot close the picker; only its OK or
                    // cancel button does.
                    delay.setCancelable(false);
                    delay.show();
                }
            }
        });
        // The interval and count boxes use their own listener classes, each given this screen.
        intervalCheckBox.setOnCheckedChangeListener(new IntervalCheckListener(this));
        countCheckBox.setOnCheckedChangeListener(new CountCheckListener(this));
        findViewById(R.id.btn_camera_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer();
            }
        });
        isInitialized = true;
    }

    boolean isServiceExisted() {
        // Reads the static field that CameraService sets in onStartCommand and clears in its own
        // onDestroy.
        return CameraService.running != null;
    }

    void releaseService() {
        stopService(new Intent(this, CameraService.class));
    }

    private static int number(TextView text) {
        // Leading zeros are accepted, so "05" gives 5, but text that is not a whole number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(text.getText().toString());
    }

    /**
     * Starts the timer of the remote this screen was opened for, anew, and closes the screen.
     */
    final void startTimer() {
        // A running timer is stopped first, so the service is started again with only these
        // settings.
        if (isServiceExisted())
            releaseService();
        Intent intent = new Intent(this, CameraService.class);
        // The remote id comes from the intent that opened this screen; if that intent carried
        // none, the extra is null.
        intent.putExtra(CameraService.EXTRA_REMOTE_ID, getIntent().getStringExtra(CameraService.EXTRA_REMOTE_ID));
        // Hours and minutes become seconds: for example, 01 and 30 give 1*3600 + 30*60 = 5400.
        intent.putExtra(CameraService.EXTRA_DELAY, number(delayHour) * 3600 + number(delayMinute) * 60);
        intent.putExtra(CameraService.EXTRA_INTERVAL, number(intervalHour) * 3600 + number(intervalMinute) * 60);
        intent.putExtra(CameraService.EXTRA_COUNT, number(countText));
        startService(intent);
        finish();
    }

    /**
     * A wheel of the picker's layout counting from 0 to max.
     */
    private static MyshowView wheel(Dialog dialog, int id, int max) {
        // The cast requires the layout's view with this id to be a MyshowView.
        MyshowView wheel = (MyshowView) dialog.findViewById(id);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        return wheel;
    }

    class DelayPickerDialog extends Dialog {
        final CameraSelectActivity activity;

        DelayPickerDialog(CameraSelectActivity activity, int theme) {
            super(activity, theme);
            this.activity = activity;
            setContentView(R.layout.layout_camera_time_picker);
            findViewById(R.id.btn_camera_picker_ok).setOnClickListener(new DelayDialogOkListener(this,
                    wheel(this, R.id.myshowview_camera_hour, 23), wheel(this, R.id.myshowview_camera_minute, 59)));
            findViewById(R.id.btn_camera_picker_cancel).setOnClickListener(new DelayDialogCancelListener(this));
        }
    }

    class IntervalPickerDialog extends Dialog {
        final CameraSelectActivity activity;

        IntervalPickerDialog(CameraSelectActivity activity, int theme) {
            super(activity, theme);
            this.activity = activity;
            // Uses the same layout as the delay picker; only its OK and cancel listeners differ.
            setContentView(R.layout.layout_camera_time_picker);
            findViewById(R.id.btn_camera_picker_ok).setOnClickListener(new IntervalDialogOkListener(this,
                    wheel(this, R.id.myshowview_camera_hour, 23), wheel(this, R.id.myshowview_camera_minute, 59)));
            findViewById(R.id.btn_camera_picker_cancel).setOnClickListener(new IntervalDialogCancelListener(this));
        }
    }

    class CountPickerDialog extends Dialog {
        final CameraSelectActivity activity;

        CountPickerDialog(CameraSelectActivity activity, int theme) {
            super(activity, theme);
            this.activity = activity;
            setContentView(R.layout.layout_camera_count_picker);
            findViewById(R.id.btn_camera_picker_ok).setOnClickListener(new CountDialogOkListener(this,
                    wheel(this, R.id.myshowview_camera_count, 999)));
            findViewById(R.id.btn_camera_picker_cancel).setOnClickListener(new CountDialogCancelListener(this));
        }
    }
}
