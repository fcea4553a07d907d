/*
 * On message 9999, starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities
 * above an existing MainActivity in the task, then finishes the activity that owns this handler.
 * Before starting it, the handler loops on its own thread until BitmapManager reports the scene
 * images loaded. Other message codes are ignored.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elnotra.util.BitmapManager;
import com.ixtetro.icontrol.log.Logger;

class RestartMainHandler extends Handler {

    final IControlBaseActivity activity;

    RestartMainHandler(IControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9999:
                Logger.w("MyDebug", "重启welcomeActivity。。。");
                Intent it = new Intent(activity, MainActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (!BitmapManager.getBitmapManager().isSceneImgLoaded() && !BitmapManager.getBitmapManager().isSceneImgLoaded()) {
                    while (!BitmapManager.getBitmapManager().isSceneImgLoaded()) ;
                    Logger.e("MyDebug", "find scene imgs loaded.." +
                            ".now dismiss the waiting dialog..");
                }

                activity.startActivity(it);
                Logger.w("MyDebug", "结束当前activity。。。");
                activity.finish();
                break;
        }
    }
}
