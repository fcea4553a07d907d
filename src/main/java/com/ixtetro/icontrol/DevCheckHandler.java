/*
 * Turns device-check result messages into feedback on the owning activity. Each message code,
 * named by its own log line, leads to a toast, a success broadcast through
 * sendDevCheckSuccessBroadcast, or only a log entry. Unknown codes do nothing. Message 51 also
 * closes the activity's waitingDevCheckDialog if it is showing.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class DevCheckHandler extends Handler {

    final IControlBaseActivity activity;

    DevCheckHandler(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message mesg){
        Bundle data = mesg.getData();
        String PlutoId =  data.getString("DEVGUID");
        boolean isForcecheck = data.getBoolean("ISFORCECHECK");
        // The dialog is closed only for code 51, which the log names DEV_CHECK_SHOW_RESULT. The
        // null and isShowing checks keep it from dismissing a dialog that was never made or is
        // already hidden.
        if((activity.waitingDevCheckDialog !=null) && (activity.waitingDevCheckDialog.isShowing()) && mesg.what == 51){
            activity.waitingDevCheckDialog.dismiss();
        }
        switch (mesg.what) {
            // Failure codes 44, 47, 49 and 50 each show a long toast with their own string
            // resource.
            case 44:
                Logger.v("MyDebug", "case DEV_CHECK_CLOUD_FAILURE");
                Toast.makeText(activity.getApplicationContext(), R.string.SckDisplayActivity_dev_check_failure, Toast.LENGTH_LONG).show();
                break;
            case 43:
                Logger.v("MyDebug", "case DEV_CHECK_CLOUD_SUCCESS");
                activity.sendDevCheckSuccessBroadcast();
                break;
            case 47:
                Logger.v("MyDebug", "case DEV_CHECK_NONET");
                Toast.makeText(activity.getApplicationContext(), R.string.SckDisplayActivity_dev_check_need_net, Toast.LENGTH_LONG).show();
                break;
            case 49:
                Logger.v("MyDebug", "case DEV_CHECK_NET_ERR");
                Toast.makeText(activity.getApplicationContext(), R.string.SckDisplayActivity_dev_check_net_error, Toast.LENGTH_LONG).show();
                break;
            case 50:
                Logger.v("MyDebug", "case DEV_CHECK_CHECKING_ERR");
                Toast.makeText(activity.getApplicationContext(), R.string.SckDisplayActivity_dev_check_check_error, Toast.LENGTH_LONG).show();
                break;
            // Code 42 is only logged and triggers no other action.
            case 42:
                Logger.v("MyDebug", "case DEV_CHECK_LOCAL_SUCCESS_NEED_RECLOUD_CHECK");
                break;
            case 51:
                Logger.i("MyDebug", "case DEV_CHECK_SHOW_RESULT");
                break;
        }
    }

}
