/*
 * Toggles sceneRemoteList between shown and hidden on each click. It keeps showSceneSettings and
 * the sceneExpandTag arrow (right when hidden, down when shown) in step with the list.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.starone.icontrol.R;

class SceneSettingsToggleListener implements View.OnClickListener // 可折叠列表目录点击事件
{
	final SceneRemoteSettingSyncActivity activity;

	SceneSettingsToggleListener(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The flag, not the view's visibility, picks the branch, so the two must always change
		// together.
		if (activity.showSceneSettings)
		{
			activity.sceneRemoteList.setVisibility(View.GONE);
			activity.showSceneSettings = false;
			activity.sceneExpandTag.setImageResource(R.drawable.img_btn_group_arrow_right);
		} else
		{
			activity.sceneRemoteList.setVisibility(View.VISIBLE);
			activity.showSceneSettings = true;
			activity.sceneExpandTag.setImageResource(R.drawable.img_btn_group_arrow_down);
		}
	}
}
