/*
 * Delivers the results of user account operations to ActivityUser. It ignores messages once the
 * activity is destroyed and closes any visible waiting dialog. It then shows a toast or refreshes
 * user data, chosen by msg.what.
 */
package com.ixtetro.icontrol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnotra.util.AppSettings;
import com.starone.icontrol.R;

class UserInfoHandler extends Handler {

	final ActivityUser user;

	UserInfoHandler(ActivityUser activityUser) {
		user = activityUser;
    }

    @Override
    public void handleMessage(Message msg) {
    	if (user.isDestroyed()) {
			return;
		}


    	// The dialog is dismissed for every message, including codes not matched below, so any
    	// reply ends the wait indicator.
    	if (user.waitingDialog != null && user.waitingDialog.isShowing()) {
    		user.waitingDialog.dismiss();
		}

    	if (msg.what == 1106) {
    		Toast.makeText(user.getApplicationContext(), R.string.txt_user_update_user_info_ok, Toast.LENGTH_SHORT).show();
    		user.refreshUserInfo();
    	} else if (msg.what == 1105) {
    		Toast.makeText(user.getApplicationContext(), R.string.txt_user_update_user_info_old_pw_error, Toast.LENGTH_SHORT).show();
    	} else if (msg.what == 1107) {
    		Toast.makeText(user.getApplicationContext(), R.string.txt_user_update_user_info_failure, Toast.LENGTH_SHORT).show();
    	} else if (msg.what == 1207) {
    		// This code shows no toast here; onQuicklySignInOk handles the outcome itself.
    		user.onQuicklySignInOk();
    	} else if (msg.what == 1301) {
    		Toast.makeText(user.getApplicationContext(), R.string.user_share_coins_result_ok, Toast.LENGTH_SHORT).show();
    		// Assets are marked overdue before refreshUserAssets runs, so the refresh treats the
    		// stored values as stale.
    		AppSettings.getInstance().setUserAssetsOverdue();
    		user.refreshUserAssets();
    	} else if (msg.what == 1302) {
    		Toast.makeText(user.getApplicationContext(), R.string.user_share_coins_result_failure, Toast.LENGTH_SHORT).show();
    	} else if (msg.what == 1304) {
    		Toast.makeText(user.getApplicationContext(), R.string.user_share_coins_result_email_not_exists, Toast.LENGTH_SHORT).show();
    	} else if (msg.what == 1305) {
    		Toast.makeText(user.getApplicationContext(), R.string.user_share_coins_result_email_send_failed, Toast.LENGTH_SHORT).show();
    		// Unlike the other failure codes, a failed e-mail send still marks assets overdue and
    		// refreshes them.
    		AppSettings.getInstance().setUserAssetsOverdue();
    		user.refreshUserAssets();
    	} else if (msg.what == 1303) {
    		Toast.makeText(user.getApplicationContext(), R.string.user_share_coins_result_balance_not_enough, Toast.LENGTH_SHORT).show();
    	}
    }

}
