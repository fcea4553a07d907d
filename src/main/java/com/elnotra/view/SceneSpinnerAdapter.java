/*
 * The scenes in the room-config editor's scene spinner, by name.
 */
package com.elnotra.view;

import android.content.Context;

import com.ixtetro.icontrol.entity.remote.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneSpinnerAdapter extends TextSpinnerAdapter<Scene>
{
	public SceneSpinnerAdapter(Context context, List<Scene> scenes)
	{
		super(context, scenes == null ? new ArrayList<Scene>() : scenes);
	}

	@Override
	String getText(Scene scene)
	{
		return scene.getName();
	}
}
