/*
 * The number-key grid of a remote: its digit keys in keypad order (1 to 9, the -/-- key, 0),
 * those that have codes. Tapping a cell sends that key; the dialog stays open for the next digit.
 */
package com.elnotra.view;

import android.content.Context;

import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;

public class NumberKeyAdapter extends KeySendAdapter {

    private static final KeyType[] KEYPAD = {KeyType.one, KeyType.two, KeyType.three, KeyType.four, KeyType.five, KeyType.six,
            KeyType.seven, KeyType.eight, KeyType.nine, KeyType.digital, KeyType.zero};

    public NumberKeyAdapter(Context context, Remote remote) {
        super(context);
        for (KeyType keyType : KEYPAD) {
            for (RemoteKey key : remote.getKeys()) {
                if (key.getKeyType() == keyType && key.getInfrareds() != null && !key.getInfrareds().isEmpty()) {
                    keys.add(key);
                    break;
                }
            }
        }
    }

    /**
     * Sends as the page's device service does: the device back in control mode first.
     */
    @Override
    void sendKey(RemoteKey key) {
        DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
        SendHelper.getSendHelper().send(key.getInfrareds());
    }
}
