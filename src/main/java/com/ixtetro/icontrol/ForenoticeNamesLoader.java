/*
 * Fetches the current forenotice names from TvForeManager on whatever thread runs it and hands
 * them to TvForenoticeGridActivity's handler as message 4, with the list stored in the bundle
 * under "msg_key_forenotice_names". Nothing is sent when the list is null or empty.
 */
package com.ixtetro.icontrol;

import android.os.Bundle;
import android.os.Message;

import com.elnotra.tv.TvForeManager;
import com.ixtetro.icontrol.log.Logger;

import java.util.ArrayList;

/**
 * 获取普道数据-节目预告
 */
class ForenoticeNamesLoader implements Runnable {
    
    final TvForenoticeGridActivity activity;

    ForenoticeNamesLoader(TvForenoticeGridActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<String> fore_names = TvForeManager.getForeManager(activity.getApplicationContext()).getForenoticeNames();
        if(fore_names==null || fore_names.size()<=0){
            return;
        }				
        Logger.e("TvForenoticeActivity", "fore_names.size = "+fore_names.size());
        Message message = new Message();
        message.what = 4; // 获得所有当前节目预告列表					
        Bundle bun = new Bundle();
        bun.putStringArrayList("msg_key_forenotice_names", fore_names);
        message.setData(bun);
        // The activity is checked first so that a loader finishing after the screen is destroyed
        // does not post to its handler.
        if (!activity.isDestroyed()) {
            activity.handler.sendMessage(message);
        }
        return;
    }
}
