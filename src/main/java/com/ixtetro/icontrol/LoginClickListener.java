/*
 * Opens TiQiaLoginActivity from the More screen. It reaches the activity through the
 * MoreStateReceiver that set this listener after a logout broadcast.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final MoreStateReceiver stateReceiver;

    LoginClickListener(MoreStateReceiver moreStateReceiver) {
        this.stateReceiver = moreStateReceiver;
    }

    @Override
    public void onClick(View v) {

        stateReceiver.activity.startActivity(new Intent(stateReceiver.activity, TiQiaLoginActivity.class));

    }
}
