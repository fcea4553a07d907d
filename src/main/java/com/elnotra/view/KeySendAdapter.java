/*
 * A grid of a remote's keys, one cell each showing the key's name; tapping a cell sends the key
 * (sendKey). Base of the number-key and custom-key grids.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses fill keys and define sendKey; this class only draws and dispatches.
 */
abstract class KeySendAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Package-private so subclasses can fill it, as NumberKeyAdapter does in its constructor;
     * nothing here calls notifyDataSetChanged, so keys added after the grid is attached need that
     * call from the subclass.
     */
    final List<RemoteKey> keys = new ArrayList<RemoteKey>();

    KeySendAdapter(Context context) {
        this.context = context;
    }

    abstract void sendKey(RemoteKey key);

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public RemoteKey getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so the layout's root must be a TextView or the cast
        // fails.
        TextView cell = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_key_grid_item, parent, false));
        final RemoteKey key = keys.get(position);
        cell.setText(MacroKeyAdapter.getKeyText(key));
        // The listener is set again on every bind, because a recycled cell still holds the
        // listener of the key it showed before; the final key is what the click sends.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(key);
            }
        });
        return cell;
    }
}
