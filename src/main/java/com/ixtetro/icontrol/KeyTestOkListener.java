/*
 * Handles the yes answer to the signal-valid question: it marks the named key as passed in the
 * test-keys adapter and enables the done button, so a confirmed key is what unlocks finishing.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

	class KeyTestOkListener implements DialogInterface.OnClickListener {
		
		final AutoMatchHandler handler;
		private final String mapping_key_name;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			handler.activity.testKeysAdapter.setKeyTestStateOk(mapping_key_name);
			
			handler.activity.doneButton.setEnabled(true) ;
			dialog.dismiss();
		}

		KeyTestOkListener(AutoMatchHandler handler, String mapping_key_name) {
			this.handler = handler;
			this.mapping_key_name = mapping_key_name;
		}
	}
