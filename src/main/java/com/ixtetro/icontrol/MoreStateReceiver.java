/*
 * Keeps the More screen in step with broadcasts. A green-light action refreshes the shown device
 * name from the device manager's type. A login success shows the user's nickname and makes the
 * account row open account management, while a logout restores the not-logged-in text and points
 * the row at login. Each new listener replaces the one before, so the row always follows the
 * latest broadcast.
 */
package com.ixtetro.icontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnotra.dev.DeviceNames;
import com.elnotra.util.AppSettings;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.log.Logger;

class MoreStateReceiver extends BroadcastReceiver {

    final MoreActivity activity;

    MoreStateReceiver(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("intent_action_green_light")) {
            Logger.w("MoreActivity", "onReceive..............."
                    + "INTENT_ACTION_GREEN_LIGHT" + "........mDevManager.getDeviceType() = " + activity.deviceManager.getDeviceType());
            activity.deviceNameView.setText(DeviceNames.getDeviceName(activity.deviceManager.getDeviceType()));
        } else if (intent.getAction().equals("com.elnotra.broadcast.login_success")) {
            // A login success broadcast expects AppSettings to already hold a user, whose nickname
            // is read straight away.
            User user = AppSettings.getInstance().getUser();
            activity.nicknameView.setText(user.getNickName());
            activity.accountView.setOnClickListener(new UserClickListener(this));

        } else if (intent.getAction().equals("com.elnotra.broadcast.logout")) {

            activity.nicknameView.setText(R.string.layout_mote_account_not_login);

            activity.accountView.setOnClickListener(new LoginClickListener(this));
        }
    }
}
