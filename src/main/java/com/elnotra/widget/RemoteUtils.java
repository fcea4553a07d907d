/*
 * The widget's own remote helpers: the remotes the widgets show as RemoteItems, with the air
 * states the widget set, and the item of a remote id.
 */
package com.elnotra.widget;

import android.content.Context;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class RemoteUtils
{
	/**
	 * One item per remote some widget shows (a remote gone from the database is left out).
	 */
	static List<RemoteItem> getlist(Map<String, TestKeyState> airContext, Context context)
	{
		List<RemoteItem> items = new ArrayList<RemoteItem>();
		List<String> ids = new ArrayList<String>(new LinkedHashSet<String>(WidgetManager.getInstance().getWidgetRemoteIds().values()));
		List<Remote> remotes = DataBaseManager.getDataBaseManager().getWidgetRemotes(ids);
		if (remotes != null)
		{
			for (Remote remote : remotes)
			{
				if (remote != null)
					items.add(new RemoteItem(remote.getId(), remote.getName(), airContext.get(remote.getId())));
			}
		}
		return items;
	}

	/**
	 * The item of the remote rid, or null.
	 */
	static RemoteItem getRemotebean(List<RemoteItem> list, String rid)
	{
		for (RemoteItem item : list)
		{
			if (item.getId().equals(rid))
				return item;
		}
		return null;
	}
}
