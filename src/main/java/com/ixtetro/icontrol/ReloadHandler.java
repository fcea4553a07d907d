/*
 * On message 9999, calls checkDeviceService on MainActivity, then starts MainActivity again with
 * FLAG_ACTIVITY_CLEAR_TOP. Before starting it, the handler loops on its own thread until
 * BitmapManager reports the scene images loaded. Unlike RestartMainHandler it never calls finish,
 * and other codes are ignored.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elnotra.util.BitmapManager;
import com.ixtetro.icontrol.log.Logger;

class ReloadHandler extends Handler {

    final MainActivity activity;

    ReloadHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9999:
                Logger.v("MainActivity", "reLoadHandler...RELOADED..reLoadingDialog.dismiss");
                activity.checkDeviceService();
                Intent it = new Intent(activity, MainActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (!BitmapManager.getBitmapManager().isSceneImgLoaded()) {
                    while (!BitmapManager.getBitmapManager().isSceneImgLoaded()) {
                        // busy-wait until the scene images are loaded
                    }
                    Logger.e("MainActivity", "find scene imgs loaded.." +
                            ".now dismiss the waiting dialog..");
                }

                activity.startActivity(it);
                break;
        }
    }
}
