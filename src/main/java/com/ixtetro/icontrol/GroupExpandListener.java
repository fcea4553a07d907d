/*
 * Keeps at most one scene group open: when a group expands, every other group index in the adapter
 * is collapsed.
 */
package com.ixtetro.icontrol;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener
{

	final SyncMessageHandler handler;

	GroupExpandListener(SyncMessageHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onGroupExpand(int groupPosition)
	{
		// Example: with four groups and group 2 expanded, groups 0, 1 and 3 are collapsed.
		for (int i = 0; i < handler.activity.sceneRemoteAdapter.getGroupCount(); i++)
		{
			if (groupPosition != i)// 伸开的group项group如果不是指定项，则逐一关闭group
			{
				handler.activity.sceneRemoteList.collapseGroup(i);
			}
		}
	}
}
