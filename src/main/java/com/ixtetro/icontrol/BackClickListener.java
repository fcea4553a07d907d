/*
 * Back-button handler: it goes to the MORE screen when the launching intent's
 * intent_params_key_where_from extra is 101, and to REMOTE otherwise, then finishes the activity.
 */
package com.ixtetro.icontrol;

import android.view.View;

/**
 * 返回按钮点击监听器。
 */
class BackClickListener implements View.OnClickListener
{
	final IControlBaseActivity activity;

	BackClickListener(IControlBaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// A missing extra reads as 201, so it falls to REMOTE.
		if (activity.getIntent().getIntExtra("intent_params_key_where_from", 201) == 101)
			activity.sendShowSceneBroadcast(MainActivity.Navigation.MORE);
		else
			activity.sendShowSceneBroadcast(MainActivity.Navigation.REMOTE);
		activity.finish();
	}
}
