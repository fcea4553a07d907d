/*
 * Confirms the download: it closes the dialog first, then calls activity.downloadCloudSettings
 * through the SyncButtonClickListener that created it.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class DownloadConfirmPositiveListener implements DialogInterface.OnClickListener
{
	final SyncButtonClickListener parent;

	DownloadConfirmPositiveListener(SyncButtonClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		parent.activity.downloadCloudSettings();
	}
}
