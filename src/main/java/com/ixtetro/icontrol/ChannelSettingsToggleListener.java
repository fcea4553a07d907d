/*
 * Toggles the channel settings list between shown and hidden on each click. It keeps
 * showChannelSettings and the arrow icon (right when hidden, down when shown) in step with the
 * list's visibility.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.starone.icontrol.R;

/**
 * 电视频道配置展开/折叠按钮点击监听器。
 */
class ChannelSettingsToggleListener implements View.OnClickListener
{
	final SceneRemoteSettingSyncActivity activity;

	ChannelSettingsToggleListener(SceneRemoteSettingSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The branch follows the flag rather than the view's visibility, so the flag and the view
		// must always be changed together.
		if (activity.showChannelSettings)
		{
			activity.channelSettingList.setVisibility(View.GONE);
			activity.showChannelSettings = false;
			activity.channelExpandTag.setImageResource(R.drawable.img_btn_group_arrow_right);
		} else
		{
			activity.channelSettingList.setVisibility(View.VISIBLE);
			activity.showChannelSettings = true;
			activity.channelExpandTag.setImageResource(R.drawable.img_btn_group_arrow_down);
		}
	}
}
