/*
 * Negative button of MachineActivity's delete confirmation: closes the dialog and keeps the scene.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;

class MachineDeleteCancelListener implements DialogInterface.OnClickListener
{
	final MachineActivity activity;

	MachineDeleteCancelListener(MachineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
