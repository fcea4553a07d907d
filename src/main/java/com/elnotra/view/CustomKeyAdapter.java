/*
 * The custom-key grid of a remote: its keys that have codes but no place on the key layout, other
 * than the digit keys (in the number-key grid) and the favourite channels. Tapping a cell closes
 * the dialog and sends that key; once sent, the remote page is told (SEND_RC_SUC with the
 * laid-out remote).
 */
package com.elnotra.view;

import android.content.Context;
import android.os.Handler;

import com.elnotra.database.DataBaseManager;
import com.elnotra.entity.AlertDialog;
import com.elnotra.sliding.BaseSlidingFragmentActivity;
import com.elnotra.view.remotelayout.RemoteLayout;
import com.ixtetro.icontrol.MessageID;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;

import java.lang.ref.SoftReference;

public class CustomKeyAdapter extends KeySendAdapter {

    private final RemoteLayout layout;
    private final SoftReference<AlertDialog> dialogRef;
    private final Handler handler;

    public CustomKeyAdapter(Context context, Remote remote, RemoteLayout layout, SoftReference<AlertDialog> dialogRef, Handler handler) {
        super(context);
        this.layout = layout;
        this.dialogRef = dialogRef;
        this.handler = handler;
        for (RemoteKey key : remote.getKeys()) {
            if (key.getKeyType() != null && key.getKeyType().value() > KeyType.digital.value()
                    && (key.getPositions() == null || key.getPositions().isEmpty())
                    && key.getInfrareds() != null && !key.getInfrareds().isEmpty()
                    && !DataBaseManager.getDataBaseManager().isChannelMemoryKey(key)) {
                keys.add(key);
            }
        }
    }

    /**
     * Sends as a key of the layout does: through the page's device service.
     */
    @Override
    void sendKey(RemoteKey key) {
        AlertDialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.dismiss();
        }
        BaseSlidingFragmentActivity page = (BaseSlidingFragmentActivity) layout.getContext();
        page.new Service().sendIR(layout.getLayoutedRemote(), key.getInfrareds(), new BaseSlidingFragmentActivity.SendIrListener() {
            @Override
            public void onSent() {
                handler.obtainMessage(MessageID.SEND_RC_SUC, layout.getLayoutedRemote()).sendToTarget();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
