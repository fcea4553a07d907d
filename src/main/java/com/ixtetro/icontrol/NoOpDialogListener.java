/*
 * Dialog button listener that only closes its dialog, so pressing its button runs no activity code.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

	class NoOpDialogListener implements DialogInterface.OnClickListener {
		
		final DiyStepFourActivity activity;
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		NoOpDialogListener(DiyStepFourActivity activity) {
			this.activity = activity;
		}
	}
