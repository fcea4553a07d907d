/*
 * Grid adapter of the scene manager screens: one cell per scene with its name. In EDITING mode each
 * cell also shows a delete mark; changing the mode redraws the grid.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetro.icontrol.entity.remote.Scene;
import com.starone.icontrol.R;

import java.util.List;

public class SceneAdapter extends BaseAdapter
{
	public enum Mode
	{
		NORMAL, EDITING
	}

	private final Context context;
	private final List<Scene> scenes;
	private Mode mode = Mode.NORMAL;

	public SceneAdapter(Context context, List<Scene> scenes)
	{
		this.context = context;
		this.scenes = scenes;
	}

	public Mode getMode()
	{
		return mode;
	}

	public void setMode(Mode mode)
	{
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return scenes == null ? 0 : scenes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return scenes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtview_scene_name)).setText(scenes.get(position).getName());
		convertView.findViewById(R.id.imgview_scene_delete).setVisibility(mode == Mode.EDITING ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
