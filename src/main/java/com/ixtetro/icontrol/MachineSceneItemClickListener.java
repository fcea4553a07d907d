/*
 * Tap on a scene in MachineActivity's grid: in NORMAL mode the grid turns to EDITING and shows its
 * delete marks; while EDITING, the tapped scene is offered for deletion.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.AdapterView;

import com.elnotra.view.SceneAdapter;
import com.ixtetro.icontrol.entity.remote.Scene;

class MachineSceneItemClickListener implements AdapterView.OnItemClickListener
{
	final MachineActivity activity;

	private final SceneAdapter adapter;

	MachineSceneItemClickListener(MachineActivity activity, SceneAdapter adapter)
	{
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (adapter.getMode() == SceneAdapter.Mode.EDITING)
		{
			activity.showDeleteConfirm((Scene) adapter.getItem(position));
		} else
		{
			adapter.setMode(SceneAdapter.Mode.EDITING);
		}
	}
}
