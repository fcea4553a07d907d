/*
 * The keys picked for a macro key, in the order the macro sends them. Each row shows the name of
 * the key's remote (from the remote id -> name map) and the key's own name. formMacroKeyInfrareds
 * joins the picked keys' infrareds into the macro key's.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.util.RemoteUtils;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.RemoteKey;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MacroKeyAdapter extends BaseAdapter {

    private final Context context;
    private final SoftReference<ListView> listViewRef;
    private final Map<String, String> remoteNames;
    private final List<RemoteKey> keys = new ArrayList<RemoteKey>();

    public MacroKeyAdapter(Context context, SoftReference<ListView> listViewRef, Map<String, String> remoteNames) {
        this.context = context;
        this.listViewRef = listViewRef;
        this.remoteNames = remoteNames;
    }

    /**
     * Appends the key and scrolls the list to it; a null key (nothing picked) adds nothing.
     */
    public void addKey(RemoteKey key) {
        if (key == null) {
            return;
        }
        keys.add(key);
        notifyDataSetChanged();
        ListView listView = listViewRef.get();
        if (listView != null) {
            listView.setSelection(keys.size() - 1);
        }
    }

    /**
     * Copies of the picked keys' infrareds, tied to the macro key's id, in pick order (priority 0,
     * 1, ...). Each copy takes the type of the key it came from, so a macro of digit keys is a
     * channel memory key.
     */
    public List<Infrared> formMacroKeyInfrareds(RemoteKey macroKey) {
        List<Infrared> infrareds = new ArrayList<Infrared>();
        for (RemoteKey key : keys) {
            for (Infrared ir : key.getInfrareds()) {
                Infrared copy = new Infrared();
                copy.setKey_id(macroKey.getId());
                copy.setKeyType(key.getKeyType());
                copy.setFunctionType(ir.getFunctionType());
                copy.setRemarks(ir.getRemarks());
                copy.setIr_mark(ir.getIr_mark());
                copy.setData(ir.getData());
                copy.setPriority(infrareds.size());
                infrareds.add(copy);
            }
        }
        return infrareds;
    }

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
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        RemoteKey key = keys.get(position);
        view.setText((position + 1) + ". " + remoteNames.get(key.getController_id()) + "  " + getKeyText(key));
        return view;
    }

    /**
     * The text a key shows: its display text, else the name of its type.
     */
    static String getKeyText(RemoteKey key) {
        if (key.getDisplayText() != null && !key.getDisplayText().trim().equals("")) {
            return key.getDisplayText();
        }
        return RemoteUtils.getKeyName(key.getKeyType());
    }
}
