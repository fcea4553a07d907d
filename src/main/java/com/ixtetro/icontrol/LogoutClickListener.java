/*
 * Asks for confirmation before logging out. A click builds a CustomDialog with the logout prompt,
 * an OK button wired to LogoutConfirmListener and a cancel button with no listener.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.entity.CustomDialog;
import com.starone.icontrol.R;

//注销
class LogoutClickListener implements View.OnClickListener {
    final ActivityUser user;

    LogoutClickListener(ActivityUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        CustomDialog.Builder dlg = new CustomDialog.Builder(
                user);
        dlg
                .setIcon(android.R.drawable.ic_menu_info_details)
                .setTitle(R.string.public_dialog_tittle_notice)
                .setMessage(R.string.layout_btn_tiqia_cloud_diy_logout);
        // The confirm listener receives this object and reaches the ActivityUser it must finish
        // through it.
        dlg.setPositiveButton(ActivityUser.okText, new LogoutConfirmListener(this));

         /* 设置了一个Negative按钮，不需要的可以删除*/
        dlg.setNegativeButton(ActivityUser.cancelText, null);
        dlg.create().show();
    }
}
