/*
 * The key-picker dialog's cancel button: closes the dialog and adds no key. The dialog is kept by
 * the activity and shown again by the add buttons.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class MacroKeyDialogCancelListener implements DialogInterface.OnClickListener {

    final MacroKeySettingActivity activity;

    MacroKeyDialogCancelListener(MacroKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
