/*
 * Positive button of MachineActivity's delete confirmation: deletes the scene and its remote
 * links, takes it out of the shared scene list and redraws the grid.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.ixtetro.icontrol.entity.remote.Scene;

class MachineDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final MachineActivity activity;

	private final Scene scene;

	MachineDeleteConfirmListener(MachineActivity activity, Scene scene)
	{
		this.activity = activity;
		this.scene = scene;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.dataBaseManager.deleteScene(scene);
		activity.remoteStateManager.getScenes().remove(scene);
		((BaseAdapter) activity.sceneGrid.getAdapter()).notifyDataSetChanged();
		dialog.dismiss();
	}
}
