/*
 * The OK button of the re-DIY dialog shown when the machine info was changed: with the checkbox
 * ticked the edited remote is overwritten (the old machine is replaced), otherwise the DIY remote
 * is saved as a new remote and the old one stays.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

import com.elnotra.entity.CustomDialog;
import com.elnotra.view.MultiChoiceDialogView;

class ReDiyConfirmListener implements DialogInterface.OnClickListener {
    private final FinishClickListener listener;
    private final MultiChoiceDialogView choiceView;

    ReDiyConfirmListener(FinishClickListener listener, CustomDialog.Builder builder, MultiChoiceDialogView view) {
        this.listener = listener;
        this.choiceView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.activity.finishDiy(choiceView.getCheckbox().isChecked());
    }
}
