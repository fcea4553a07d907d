/*
 * Cancels the upload prompt by closing the dialog; no settings are touched.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class UploadConfirmNegativeListener implements DialogInterface.OnClickListener
{
	final SyncButtonClickListener parent;

	UploadConfirmNegativeListener(SyncButtonClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
