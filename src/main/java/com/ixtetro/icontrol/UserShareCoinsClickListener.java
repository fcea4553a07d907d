/*
 * Forwards clicks on its view to the user activity's showShareCoinsDialog, with no checks of its own.
 */
package com.ixtetro.icontrol;

import android.view.View;

	class UserShareCoinsClickListener implements View.OnClickListener{
		final ActivityUser userActivity;

		@Override
		public void onClick(View view) {
			this.userActivity.showShareCoinsDialog();
		}

		UserShareCoinsClickListener(ActivityUser user){
			this.userActivity = user;
		}
	}
