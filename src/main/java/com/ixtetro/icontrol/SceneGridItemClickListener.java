/*
 * Tap on a scene in SceneActivity's grid: while the grid is EDITING, the tapped scene is offered
 * for deletion; in NORMAL mode a tap does nothing, the long press opens the scene's menu.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.AdapterView;

import com.elnotra.view.SceneAdapter;
import com.ixtetro.icontrol.entity.remote.Scene;

class SceneGridItemClickListener implements AdapterView.OnItemClickListener
{
	final SceneActivity activity;

	private final SceneAdapter adapter;

	SceneGridItemClickListener(SceneActivity activity, SceneAdapter adapter)
	{
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (adapter.getMode() == SceneAdapter.Mode.EDITING)
		{
			activity.confirmDeleteScene((Scene) adapter.getItem(position));
		}
	}
}
