/*
 * Receives one page of matched remotes from RemoteApiClient and appends it to the activity's
 * matchRemotes. It stores the webDataOver flag and reports the outcome to matchHandler as msg.what
 * 101 or 102. The client is closed after every callback, whatever the result.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;

import java.util.ArrayList;
import java.util.List;

class MatchedRemotesCallback implements RemoteApiClient.MatchedRemotesListener {

    final AutoMatchRemoteActivity activity;
    private final RemoteApiClient remoteService;

    MatchedRemotesCallback(AutoMatchRemoteActivity activity, RemoteApiClient remoteService) {
        this.activity = activity;
        this.remoteService = remoteService;
    }

    @Override
    public void onMatchedRemotesLoaded(int resultCode, List<Remote> remotes, boolean webDataOver) {
        Message msg = new Message();
        // Initial value only; both branches below overwrite it.
        msg.what = -99999;


        if (resultCode == 10000 && remotes != null) {
            Logger.d("AutoMatchControllerActivity", "getCurPageMatchControllers..............remotes.size = " + remotes.size());


            // The list is created on the first page and grows with each later one, so results
            // build up across calls; for example, pages of 10 and 8 remotes leave 18 entries.
            synchronized (activity.lock) {
                if (activity.matchRemotes == null) {
                    activity.matchRemotes = new ArrayList<Remote>();
                }

                activity.matchRemotes.addAll(remotes);
            }
            activity.webDataOver = webDataOver;

            Logger.e("AutoMatchControllerActivity", "getCurPageMatchControllers.......###################..isWebDataOver=" + activity.webDataOver);

            msg.what = 101;

        } else {
            // This branch is also taken when the result code is 10000 but the list is null.
            msg.what = 102;
        }
        Logger.e("AutoMatchControllerActivity", "@@@@@@@@@@@@@@@@@..........msg.what = " + msg.what);
        // Without a handler the result is dropped, though the client is still closed below.
        if (activity.matchHandler != null) {
            activity.matchHandler.sendMessage(msg);
        }
        remoteService.close();
    }
}
