/*
 * Opens ActivityUser from the More screen. It reaches the activity through the MoreStateReceiver
 * that set this listener after a login broadcast.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;

class UserClickListener implements View.OnClickListener {

    final MoreStateReceiver stateReceiver;

    UserClickListener(MoreStateReceiver moreStateReceiver) {
        this.stateReceiver = moreStateReceiver;
    }

    @Override
    public void onClick(View v) {

        stateReceiver.activity.startActivity(new Intent(stateReceiver.activity, ActivityUser.class));	// 帐号管理

    }
}
