/*
 * The key-picker of the macro key screen: one choice list of every key of the scene's remotes
 * that has infrared codes to send, shown as remote name and key name. The first key is picked
 * until the user taps another.
 */
package com.elnotra.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.Scene;

import java.util.ArrayList;
import java.util.List;

public class DialogViewMacroKey extends LinearLayout {

    private final List<RemoteKey> keys = new ArrayList<RemoteKey>();
    private final ListView keyList;

    public DialogViewMacroKey(Context context, Scene scene) {
        super(context);
        List<String> texts = new ArrayList<String>();
        for (Remote remote : scene.getRemotes()) {
            if (remote == null || remote.getKeys() == null) {
                continue;
            }
            String remoteName = DataBaseManager.getDataBaseManager().getRemoteName(remote);
            for (RemoteKey key : remote.getKeys()) {
                if (hasCodes(key)) {
                    keys.add(key);
                    texts.add(remoteName + "  " + MacroKeyAdapter.getKeyText(key));
                }
            }
        }
        keyList = new ListView(context);
        keyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        keyList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, texts));
        if (!keys.isEmpty()) {
            keyList.setItemChecked(0, true);
        }
        addView(keyList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The picked key, or null when the scene has no key to pick.
     */
    public RemoteKey getSelectedKey() {
        int position = keyList.getCheckedItemPosition();
        return position == ListView.INVALID_POSITION ? null : keys.get(position);
    }

    private static boolean hasCodes(RemoteKey key) {
        if (key == null || key.getKeyType() == null || key.getInfrareds() == null || key.getInfrareds().isEmpty()) {
            return false;
        }
        for (Infrared ir : key.getInfrareds()) {
            if (ir == null || ir.getData() == null || ir.getData().equals("")) {
                return false;
            }
        }
        return true;
    }
}
