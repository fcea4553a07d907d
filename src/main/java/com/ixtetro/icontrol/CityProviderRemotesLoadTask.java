/*
 * Loads, on a worker thread, the remotes the room-config editor offers for a city's provider: the
 * provider's recommended remotes from the server, then the TV and set-top box remotes stored here.
 * It fills the editor's cityProviderRemotes and keysByRemoteId (each remote's keys, from the local
 * store or downloaded), then dismisses the waiting dialog and refreshes the remote spinner on the
 * UI thread. Without a network, or when the server fails, the editor's handler gets message 2, or
 * message 1 when no remote's keys could be had.
 */
package com.ixtetro.icontrol;

import android.os.Message;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.log.NetUtil;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.net.TvForenoticeClient;
import com.ixtetro.icontrol.tv.entity.CityProviderRemote;

import java.util.ArrayList;
import java.util.List;

class CityProviderRemotesLoadTask implements Runnable {

    private final RoomConfigEditActivity activity;
    private final int cityId;
    private final int providerId;

    CityProviderRemotesLoadTask(RoomConfigEditActivity activity, int cityId, int providerId) {
        this.activity = activity;
        this.cityId = cityId;
        this.providerId = providerId;
    }

    @Override
    public void run() {
        List<CityProviderRemote> remotes = new ArrayList<CityProviderRemote>();
        Message message = new Message();
        List<CityProviderRemote> recommended = NetUtil.checkNet() ? TvForenoticeClient.getInstance(activity.getApplicationContext()).loadCityProviderRemotes(cityId, providerId) : null;
        if (recommended == null) {
            message.what = 2;
        } else {
            remotes.addAll(recommended);
        }
        for (Remote remote : DataBaseManager.getDataBaseManager().getTvOrSTBRemotes()) {
            CityProviderRemote local = new CityProviderRemote();
            local.setRemote_id(remote.getId());
            local.setRemote_name(remote.getName());
            remotes.add(local);
        }
        boolean keysLoaded = false;
        for (CityProviderRemote cityProviderRemote : remotes) {
            Remote remote = DataBaseManager.getDataBaseManager().getRemote(cityProviderRemote.getRemote_id());
            if (remote == null && NetUtil.checkNet()) {
                remote = RemoteApiClient.getInstance(activity.getApplicationContext()).downloadRemote(cityProviderRemote.getRemote_id(), null);
            }
            if (remote != null && remote.getKeys() != null) {
                activity.keysByRemoteId.put(cityProviderRemote.getRemote_id(), remote.getKeys());
                keysLoaded = true;
            }
        }
        if (message.what == 0 && !remotes.isEmpty() && !keysLoaded) {
            message.what = 1;
        }
        if (message.what != 0) {
            activity.handler.sendMessage(message);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.cityProviderRemotes = remotes;
                activity.refreshRemoteSpinner();
            }
        });
    }
}
