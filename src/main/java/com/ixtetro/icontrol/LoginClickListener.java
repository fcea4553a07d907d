/*
 * Opens TiQiaLoginActivity from the More screen. It reaches the activity through the
 * MoreStateReceiver that set this listener after a logout broadcast.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final MoreStateReceiver outer;

    LoginClickListener(MoreStateReceiver moreStateReceiver) {
        this.outer = moreStateReceiver;
    }

    @Override
    public void onClick(View v) {

        outer.activity.startActivity(new Intent(outer.activity, TiQiaLoginActivity.class));

    }
}
