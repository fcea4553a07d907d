/*
 * Positive button of the rename confirmation: stores the scene's new name, shows it in the grid and
 * in the shared scene list, and marks the scenes as edited.
 */
package com.ixtetro.icontrol;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.ixtetro.icontrol.entity.remote.Scene;

class SceneRenameConfirmListener implements DialogInterface.OnClickListener
{
	final SceneActivity activity;

	private final Scene scene;

	private final String newName;

	SceneRenameConfirmListener(SceneActivity activity, Scene scene, String newName)
	{
		this.activity = activity;
		this.scene = scene;
		this.newName = newName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.dataBaseManager.renameScene(scene, newName);
		scene.setName(newName);
		((BaseAdapter) activity.sceneGrid.getAdapter()).notifyDataSetChanged();
		activity.sceneEdited = true;
		dialog.dismiss();
	}
}
