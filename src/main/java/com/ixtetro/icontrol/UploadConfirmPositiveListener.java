/*
 * Confirms the upload: it closes the dialog first, then calls activity.uploadLocalSettings through
 * the SyncButtonClickListener that created it.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class UploadConfirmPositiveListener implements DialogInterface.OnClickListener
{
	final SyncButtonClickListener parent;

	UploadConfirmPositiveListener(SyncButtonClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		parent.activity.uploadLocalSettings();
	}
}
