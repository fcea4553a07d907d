/*
 * The favourite-channel grid of a remote: its channel memory keys (memory keys made of digit keys,
 * such as a macro key "1", "5"), each shown with its channel number, and a last cell that adds a
 * favourite. What a tap does is told by favKeyClicked; the screen's EditFavoriteChannelHandler
 * closes the dialog, opens the macro key screen and deletes favourites. The dialog's edit button
 * switches the grid into edit mode, where a tap on a favourite deletes it.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.AlertDialog;
import com.ixtetro.icontrol.EditFavoriteChannelHandler;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteChannelAdapter extends BaseAdapter {

    private final Context context;
    private final Remote remote;
    private final List<RemoteKey> favorites = new ArrayList<RemoteKey>();
    private boolean editing;
    private EditFavoriteChannelHandler favoriteHandler;

    public FavoriteChannelAdapter(Context context, Remote remote) {
        this.context = context;
        this.remote = remote;
        loadFavorites();
    }

    public void setFavoriteHandler(EditFavoriteChannelHandler favoriteHandler) {
        this.favoriteHandler = favoriteHandler;
    }

    /**
     * Reads the favourites from the remote's keys again, after one was deleted.
     */
    public void loadFavorites() {
        favorites.clear();
        if (remote.getKeys() != null) {
            for (RemoteKey key : remote.getKeys()) {
                if (key.getKeyType() == KeyType.memorykey && DataBaseManager.getDataBaseManager().isChannelMemoryKey(key)) {
                    favorites.add(key);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The favourite to send for a tap, or null when the tap does something else. The last cell
     * opens the macro key screen; in edit mode a favourite is deleted. A favourite sent closes
     * the dialog.
     */
    public RemoteKey favKeyClicked(int position) {
        if (position == favorites.size()) {
            favoriteHandler.sendEmptyMessage(EditFavoriteChannelHandler.ADD_FAVORITE);
            return null;
        }
        RemoteKey key = favorites.get(position);
        if (editing) {
            favoriteHandler.obtainMessage(EditFavoriteChannelHandler.DELETE_FAVORITE, key).sendToTarget();
            return null;
        }
        favoriteHandler.sendEmptyMessage(EditFavoriteChannelHandler.HIDE_DIALOG);
        return key;
    }

    /**
     * The dialog's edit button: switches edit mode on or off; the dialog stays open.
     */
    public void editFavorites(AlertDialog.Builder builder) {
        editing = !editing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return favorites.size() + 1;
    }

    @Override
    public RemoteKey getItem(int position) {
        return position < favorites.size() ? favorites.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_key_grid_item, parent, false));
        if (position == favorites.size()) {
            cell.setText(R.string.favorite_channel_add);
            cell.setBackgroundResource(R.color.key_grid_item_add);
        } else {
            RemoteKey key = favorites.get(position);
            cell.setText(MacroKeyAdapter.getKeyText(key) + "\n" + DataBaseManager.getDataBaseManager().getChannelFromMemoryKey(key));
            cell.setBackgroundResource(editing ? R.color.key_grid_item_deleting : R.color.key_grid_item);
        }
        return cell;
    }
}
