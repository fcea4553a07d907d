/*
 * Positive button of the delete confirmation: deletes the scene and its remote links, takes it out
 * of the shared scene list and the grid, and marks the scenes as edited.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.ixtetro.icontrol.entity.remote.Scene;

class SceneDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final SceneActivity activity;

	private final Scene scene;

	SceneDeleteConfirmListener(SceneActivity activity, Scene scene)
	{
		this.activity = activity;
		this.scene = scene;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.dataBaseManager.deleteScene(scene);
		activity.scenes.remove(scene);
		((BaseAdapter) activity.sceneGrid.getAdapter()).notifyDataSetChanged();
		activity.sceneEdited = true;
		dialog.dismiss();
	}
}
