/*
 * Looks up forenotices matching a keyword through TvForeManager. When the result is not null, it
 * stores the list in the activity's forenotices field and then posts message 1. A null result
 * leaves the activity untouched.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.tv.TvForeManager;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.tv.entity.TvForenotice;

import java.util.List;

class ForenoticeSearchTask implements Runnable {

    final TvForenoticeGridActivity activity;
    private final String keyword;

    ForenoticeSearchTask(TvForenoticeGridActivity activity, String keyword){
        this.activity = activity;
        this.keyword = keyword;
    }
    @Override
    public void run() {
        List<TvForenotice> forenotices = TvForeManager.getForeManager(activity.getApplicationContext()).getMatchedForenotices(keyword);
        if (forenotices != null) {
            // The list is assigned before the message is sent because message 1 carries no data
            // and the handler must find the list on the activity.
            activity.forenotices = forenotices;
            Message message = new Message();
            message.what = 1; // 所有节目list
            if (!activity.isDestroyed()) {
                activity.handler.sendMessage(message);
            }
            activity.infoText = activity.getString(R.string.txt_info_search);
        }
    }
}
