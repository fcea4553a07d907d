/*
 * Opens ActivityUser from the More screen. It reaches the activity through the MoreStateReceiver
 * that set this listener after a login broadcast.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;

class UserClickListener implements View.OnClickListener {

    final MoreStateReceiver outer;

    UserClickListener(MoreStateReceiver moreStateReceiver) {
        this.outer = moreStateReceiver;
    }

    @Override
    public void onClick(View v) {

        outer.activity.startActivity(new Intent(outer.activity, ActivityUser.class));	// 帐号管理

    }
}
