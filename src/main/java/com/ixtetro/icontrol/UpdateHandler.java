/*
 * Drives the owning activity's app-update dialogs from messages sent by a version check and a
 * download. Code 1 swaps the waiting dialog for showUpdateDialog, fed with the version data from
 * the bundle. Code 2 passes the download progress in arg1 to updatingAppView, and code 3 closes
 * the progress dialog and installs the APK at apkPath. Codes -2, -100 and any other value close
 * the dialogs and report an error or missing network. An arg1 of 1 marks an automatic check, which
 * hides the message meant for the user.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnotra.entity.CustomDialog;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;

class UpdateHandler extends Handler {

    final IControlBaseActivity activity;

    UpdateHandler(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message mesg) {

        Bundle data = mesg.getData();
        switch (mesg.what) {
            case 1:

                Logger.e("MyDebug", "updateHandler............VERSION_GET..." + "waitingVersionCheckDialog="+activity.updateDialog);
                if(activity.updateDialog !=null){
                    Logger.d("MyDebug", "updateHandler............VERSION_GET..." + "waitingVersionCheckDialog.dismiss()");
                    activity.updateDialog.dismiss();
                }
                // An arg1 of exactly 1 counts as an automatic check, and any other value counts as
                // manual.
                boolean isAutoCheck = mesg.arg1 == 1;
                activity.showUpdateDialog(data.getInt("newestVersionCode"), data.getString("newestVersionName"), data.getInt("newestVersionSize"), data.getString("newestVersionNote"), isAutoCheck);
                break;
            // The default case catches any code without its own case, even though it sits before
            // cases 2, 3, -2 and -100 in the source. Its break stops it from falling into case 2.
            default:
                if (activity.updateDialog != null && activity.updateDialog.isShowing())
                    activity.updateDialog.dismiss();
                if (activity.updatingDialog != null && activity.updatingDialog.isShowing())
                    activity.updatingDialog.dismiss();
                // Only a manual check, where arg1 is not 1, shows the error toast.
                if (mesg.arg1 != 1)
                    Toast.makeText(activity.getApplicationContext(), R.string.SckDisplayActivity_update_error, Toast.LENGTH_LONG).show();
                break;
            case 2:
                activity.updatingAppView.refreshProgress(mesg.arg1);
                break;
            case 3:
                // There is no null check here, so updatingDialog must already be set whenever code
                // 3 arrives.
                activity.updatingDialog.dismiss();
                String apkFilePath = data.getString("apkPath");
                activity.installApk(apkFilePath);
                break;
            case -2:
                if (activity.updateDialog != null && activity.updateDialog.isShowing())
                    activity.updateDialog.dismiss();
                if (activity.updatingDialog != null && activity.updatingDialog.isShowing())
                    activity.updatingDialog.dismiss();
                if (mesg.arg1 == 1) {
                    Logger.d("MyDebug", "是自动检测。。不需弹出提示.....");
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.SckDisplayActivity_net_connect_failure, Toast.LENGTH_LONG).show();
                }
                break;
            case -100:
                Logger.e("MyDebug", "updateHandler............NONET..." + "waitingVersionCheckDialog="+activity.updateDialog);
                if(activity.updateDialog !=null){
                    Logger.d("MyDebug", "updateHandler............NONET..." + "waitingVersionCheckDialog.dismiss()");
                    activity.updateDialog.dismiss();
                }
                // Code -100 follows a different rule from -2: the no-network dialog appears only
                // when arg1 is exactly 0, so every other value, not just 1, stays silent.
                if (mesg.arg1 == 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setIcon(android.R.drawable.ic_menu_info_details);
                    builder.setTitle(R.string.public_dialog_tittle_notice);
                    builder.setMessage(R.string.webservice_result_no_net);
                    builder.setNegativeButton(IControlBaseActivity.okText, null);
                    Logger.e("MyDebug", "Handler......SckDisplayAcitvity=" + activity.toString());
                    builder.create().show();
                }
        }
    }
}
