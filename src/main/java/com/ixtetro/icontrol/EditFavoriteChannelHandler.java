/*
 * Does for the favourite-channel grid what its adapter cannot: closes the dialog, opens the macro
 * key screen for its result (a new favourite, which the remote page stores and then shows the
 * grid again) and deletes a favourite from the remote and the database.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.AlertDialog;
import com.elnotra.view.FavoriteChannelAdapter;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;

public class EditFavoriteChannelHandler extends Handler {

    public static final int HIDE_DIALOG = 1;
    public static final int ADD_FAVORITE = 2;
    /**
     * obj: the favourite (RemoteKey) to delete.
     */
    public static final int DELETE_FAVORITE = 3;

    static final int REQUEST_CODE_MACRO_KEY = 9080;

    private final RemoteActivity activity;
    private final AlertDialog dialog;
    private final Remote remote;
    private final FavoriteChannelAdapter adapter;

    EditFavoriteChannelHandler(RemoteActivity activity, AlertDialog dialog, Remote remote, FavoriteChannelAdapter adapter) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.dialog = dialog;
        this.remote = remote;
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HIDE_DIALOG:
                dialog.dismiss();
                break;
            case ADD_FAVORITE:
                dialog.dismiss();
                activity.startActivityForResult(new Intent(activity, MacroKeySettingActivity.class), REQUEST_CODE_MACRO_KEY);
                break;
            case DELETE_FAVORITE:
                RemoteKey favorite = (RemoteKey) msg.obj;
                DataBaseManager.getDataBaseManager().deleteFavoriteKey(favorite);
                remote.getKeys().remove(favorite);
                adapter.loadFavorites();
                break;
            default:
                break;
        }
    }
}
