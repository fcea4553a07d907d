/*
 * Routes messages posted for WelcomeActivity to the next step. MSG_UPDATE_DATA shows the updating
 * note, MSG_GO_MAIN opens MainActivity, MSG_GO_NAVIGATION opens NavigationActivity and
 * MSG_AUTO_MATCH_ROOM opens MachineTypeSelectActivity. For the first two screens, arg1 equal to 1
 * marks a first run, while for the room case arg1 carries the room number. Messages that arrive
 * after the activity is destroyed are dropped.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elnotra.util.AppSettings;
import com.starone.icontrol.R;

class WelcomeHandler extends Handler {

    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (activity.isDestroyed()) {
            return;
        }
        if (msg.what == WelcomeActivity.MSG_UPDATE_DATA) {
            activity.updatingNoteView.setVisibility(View.VISIBLE);
        } else if (msg.what == WelcomeActivity.MSG_GO_MAIN) {
            Intent mainIntent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP closes any activities above an existing MainActivity in the task instead
            // of stacking another copy on top.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("startTime", activity.startTime);
            if(msg.arg1 == 1){
                mainIntent.putExtra("intent_params_first_run", true);
            }
            activity.startActivity(mainIntent);
            activity.overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);

        } else if (msg.what == WelcomeActivity.MSG_GO_NAVIGATION) {
            Intent intent = new Intent(activity, NavigationActivity .class);
            if(msg.arg1 == 1){
                intent.putExtra("intent_params_first_run", true);
            }
            activity.startActivity(intent);
        }
        else if (msg.what == WelcomeActivity.MSG_AUTO_MATCH_ROOM) {
            Intent intent = new Intent(activity, MachineTypeSelectActivity.class);
            intent.putExtra("intent_bundle_key_lounch_type", 1);
            intent.putExtra("com.ixtetro.icontrol.bundle_data_room_number",msg.arg1);
            // Launch type 1 is also saved in AppSettings, matching the extra passed to the
            // activity.
            AppSettings.getInstance().setAppLaunchType(1);

            activity.startActivity(intent);
        }
    }
}
