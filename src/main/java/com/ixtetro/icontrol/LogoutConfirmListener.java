/*
 * Carries out a confirmed logout. It turns off auto login, broadcasts the logout action, dismisses
 * the dialog, and finishes ActivityUser after setting RESULT_OK for the activity that started it.
 */
package com.ixtetro.icontrol;

import android.app.Activity;
import android.content.DialogInterface;

import com.elnotra.util.AppSettings;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutClickListener owner;

    LogoutConfirmListener(LogoutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.setAutoLogin(false);
        owner.user.sendActionBroadcast("com.elnotra.broadcast.logout");
        dialog.dismiss();

        owner.user.setResult(Activity.RESULT_OK);
        owner.user.finish();
    }
}
