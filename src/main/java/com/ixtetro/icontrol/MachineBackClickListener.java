/*
 * Title-bar back button of MachineActivity: acts as the back key, which first leaves EDITING.
 */
package com.ixtetro.icontrol;

import android.view.View;

class MachineBackClickListener implements View.OnClickListener
{
	final MachineActivity activity;

	MachineBackClickListener(MachineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.onBackPressed();
	}
}
