/*
 * Pushes the scenes to the TCL accessory off the UI thread and hands the outcome to the scene
 * manager's handler: what 1 when the accessory took them, 0 when it did not.
 */
package com.ixtetro.icontrol;

import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.tclfp.TclFpManager;

import java.util.List;

class ScenePushTask implements Runnable
{
	final SceneActivity activity;

	private final List<Scene> scenes;

	ScenePushTask(SceneActivity activity, List<Scene> scenes)
	{
		this.activity = activity;
		this.scenes = scenes;
	}

	@Override
	public void run()
	{
		boolean pushed = TclFpManager.getManager(activity.getApplicationContext()).pushScenes(scenes);
		activity.handler.sendMessage(activity.handler.obtainMessage(pushed ? 1 : 0));
	}
}
