/*
 * Lists the scenes of the sync screen, each opening onto its remotes' names as the app shows them.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;

import java.util.List;

public class SceneRemoteAdapter extends BaseExpandableListAdapter
{
	/**
	 * May be null; getGroupCount then reports no groups.
	 */
	private final List<Scene> scenes;
	private final Context context;

	public SceneRemoteAdapter(List<Scene> scenes, Context context)
	{
		this.scenes = scenes;
		this.context = context;
	}

	@Override
	public int getGroupCount()
	{
		return scenes == null ? 0 : scenes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A scene with null remotes counts as having no children, so getChild is not reached for
		// it.
		List<Remote> remotes = scenes.get(groupPosition).getRemotes();
		return remotes == null ? 0 : remotes.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return scenes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return scenes.get(groupPosition).getRemotes().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Child ids restart at 0 in each group, so they are not unique across the list; hasStableIds
	 * returning false keeps the list from relying on them.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		return textView(convertView, parent, android.R.layout.simple_expandable_list_item_1, scenes.get(groupPosition).getName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// The shown name comes from DataBaseManager each time the row is bound, not from a cached
		// value.
		return textView(convertView, parent, android.R.layout.simple_list_item_1, DataBaseManager.getDataBaseManager().getRemoteName((Remote) getChild(groupPosition, childPosition)));
	}

	/**
	 * Both layouts have a text1 TextView. The expandable list recycles group rows and child rows
	 * separately, so convertView always has the layout asked for.
	 */
	private View textView(View convertView, ViewGroup parent, int layout, String text)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// With false, child rows take no clicks, and no child-click listener is called for them.
		return false;
	}
}
