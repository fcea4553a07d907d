/*
 * Signs in for the sign-in and registration screens. Of the user service's answer, the user it
 * signed in is kept (TiQiaLoginActivity.onSignedIn) and no user shows the screen's failure text;
 * either way the waiting dialog closes.
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elnotra.entity.CustomDialog;
import com.ixtetro.icontrol.entity.User;
import com.starone.icontrol.R;

class SignInHandler extends Handler {

    private static final int MSG_SIGNED_IN = 1201;
    private static final int MSG_SIGN_IN_FAILED = 1202;

    final IControlBaseActivity activity;
    private final int failureText;
    private CustomDialog waitingDialog;

    SignInHandler(IControlBaseActivity activity, int failureText) {
        this.activity = activity;
        this.failureText = failureText;
    }

    /**
     * Posts the account to the user service (login or register) while a waiting dialog shows.
     */
    void signIn(final String service, final JSONObject account) {
        waitingDialog = activity.createWaitingDialog(activity.getString(R.string.login_waiting));
        waitingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                User user = TiQiaLoginActivity.requestUser(activity.getApplicationContext(), service, account);
                if (user != null) {
                    sendMessage(obtainMessage(MSG_SIGNED_IN, user));
                } else {
                    sendEmptyMessage(MSG_SIGN_IN_FAILED);
                }
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isDestroyed()) {
            return;
        }
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        if (msg.what == MSG_SIGNED_IN) {
            TiQiaLoginActivity.onSignedIn(activity, (User) msg.obj);
        } else {
            Toast.makeText(activity.getApplicationContext(), failureText, Toast.LENGTH_SHORT).show();
        }
    }
}
