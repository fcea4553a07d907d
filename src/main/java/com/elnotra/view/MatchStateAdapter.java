/*
 * The exact-match screen's row of key types to match, in matching order. Each cell shows the key
 * type's name in the colour of its state in the shared KeyMatchCondition: answered yes (ok marks),
 * given up (failed keys), the one being tested (next key; another colour once it has wrong marks)
 * or still to come.
 */
package com.elnotra.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.util.RemoteUtils;
import com.ixtetro.icontrol.entity.IrMark;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.starone.icontrol.R;

import java.util.List;

public class MatchStateAdapter extends BaseAdapter {

    private final List<KeyType> keyTypes;
    private final KeyMatchCondition condition;

    public MatchStateAdapter(List<KeyType> keyTypes, KeyMatchCondition condition) {
        this.keyTypes = keyTypes;
        this.condition = condition;
    }

    @Override
    public int getCount() {
        return keyTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return keyTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_key_state_item, parent, false);
        }
        KeyType keyType = keyTypes.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.txtview_key_name);
        nameView.setText(RemoteUtils.getKeyName(keyType));
        nameView.setBackgroundResource(getStateColor(keyType.value()));
        return convertView;
    }

    private int getStateColor(int keyType) {
        if (hasMark(condition.getOkMarks(), keyType)) {
            return R.color.key_state_ok;
        }
        if (condition.getFailedKeys() != null && condition.getFailedKeys().contains(keyType)) {
            return R.color.key_state_failed;
        }
        if (condition.getNext_key() == keyType) {
            return hasMark(condition.getWrongMarks(), keyType) ? R.color.key_state_wrong : R.color.key_state_current;
        }
        return R.color.key_state_pending;
    }

    private static boolean hasMark(List<IrMark> marks, int keyType) {
        if (marks != null) {
            for (IrMark mark : marks) {
                if (mark != null && mark.getKey_type() == keyType) {
                    return true;
                }
            }
        }
        return false;
    }
}
