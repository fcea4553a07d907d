/*
 * Handles the no answer to the signal-valid question by marking the named key as failed in the
 * test-keys adapter. Unlike the yes path, it leaves the done button unchanged.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

	class KeyTestErrorListener implements DialogInterface.OnClickListener {
		
		final AutoMatchHandler handler;
		private final String mapping_key_name;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			handler.activity.testKeysAdapter.setKeyTestStateError(mapping_key_name);
			dialog.dismiss();
		}

		KeyTestErrorListener(AutoMatchHandler handler, String mapping_key_name) {
			this.handler = handler;
			this.mapping_key_name = mapping_key_name;
		}
	}
