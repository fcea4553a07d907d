/*
 * When the key-picker dialog is confirmed, hides the empty-list notice, appends the selected key
 * to the macro's keyAdapter, and cancels the dialog. The key is added just as getSelectedKey
 * returns it.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.view.View;

import com.ixtetro.icontrol.entity.remote.RemoteKey;

class MacroKeyDialogListener implements DialogInterface.OnClickListener {

    final MacroKeySettingActivity activity;

    MacroKeyDialogListener(MacroKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RemoteKey newKey = activity.macroKeyDialogView.getSelectedKey();
        activity.emptyNotice.setVisibility(View.GONE);
        activity.keyAdapter.addKey(newKey);
        dialog.cancel();
    }
}
