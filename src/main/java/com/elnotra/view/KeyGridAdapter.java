/*
 * The auto-match screen's grid of test keys of the candidate remote under test. A tap on a key
 * sends it (an air-conditioner key with the state it is tested in) and posts 2091, then 2092 with
 * the key's name, to the match handler, which asks whether the appliance answered. The answer
 * marks the key ok or failed in the grid; a new key list starts untested.
 */
package com.elnotra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.util.RemoteUtils;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.AutoMatchRemoteActivity;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;
import com.starone.icontrol.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyGridAdapter extends BaseAdapter {

    private final Context context;
    private final SoftReference<AutoMatchRemoteActivity> activity;
    private Remote remote;
    private List<RemoteKey> testKeys;
    private final MachineType machineType;
    private final Handler matchHandler;
    /**
     * Key name -> true when the user said the key worked, false when not; untested keys are absent.
     */
    private final Map<String, Boolean> keyTestStates = new HashMap<String, Boolean>();

    public KeyGridAdapter(Context context, SoftReference<AutoMatchRemoteActivity> activity, Remote remote, List<RemoteKey> testKeys, MachineType machineType, Handler matchHandler) {
        this.context = context;
        this.activity = activity;
        this.remote = remote;
        this.testKeys = testKeys;
        this.machineType = machineType;
        this.matchHandler = matchHandler;
    }

    public void setTestKeys(List<RemoteKey> testKeys) {
        this.testKeys = testKeys;
        keyTestStates.clear();
        notifyDataSetChanged();
    }

    public void setRemote(Remote remote) {
        this.remote = remote;
    }

    public void setKeyTestStateOk(String keyName) {
        keyTestStates.put(keyName, true);
        notifyDataSetChanged();
    }

    public void setKeyTestStateError(String keyName) {
        keyTestStates.put(keyName, false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return testKeys == null ? 0 : testKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return testKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_key_state_item, parent, false);
        }
        final RemoteKey key = testKeys.get(position);
        final String keyName = RemoteUtils.getKeyName(key.getKeyType());
        TextView nameView = (TextView) convertView.findViewById(R.id.txtview_key_name);
        nameView.setText(keyName);
        Boolean state = keyTestStates.get(keyName);
        nameView.setBackgroundResource(state == null ? R.color.key_state_pending : state ? R.color.key_state_ok : R.color.key_state_failed);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTestKey(key, keyName);
            }
        });
        return convertView;
    }

    /**
     * Keys without infrareds (the placeholders shown before a candidate is loaded) send nothing.
     */
    private void sendTestKey(RemoteKey key, String keyName) {
        AutoMatchRemoteActivity matchActivity = activity.get();
        if (matchActivity == null || matchActivity.isDestroyed() || key.getInfrareds() == null || key.getInfrareds().size() == 0) {
            return;
        }
        Logger.d("KeyGridAdapter", "sendTestKey.........remote = " + remote.getId() + ", key = " + keyName);
        matchHandler.sendMessage(matchHandler.obtainMessage(2091));
        if (machineType == MachineType.air_conditioner) {
            SendHelper.getSendHelper().sendTestAirRemoteState(remote, key, RemoteUtils.loadTestKeyState(remote, key));
        } else {
            SendHelper.getSendHelper().sendTestKey(remote, key);
        }
        Message msg = matchHandler.obtainMessage(2092);
        msg.obj = keyName;
        matchHandler.sendMessage(msg);
    }
}
