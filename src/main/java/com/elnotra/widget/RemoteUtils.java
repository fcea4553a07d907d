/*
 * The widget's own remote helpers: the remotes the widgets show as RemoteItems, an air
 * conditioner's with its state, and the item of a remote id.
 */
package com.elnotra.widget;

import android.content.Context;

import com.elnotra.database.DataBaseManager;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.MachineType;
import com.ixtetro.icontrol.entity.remote.Remote;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

class RemoteUtils
{
	/**
	 * One item per remote some widget shows (a remote gone from the database is left out).
	 */
	static List<RemoteItem> getRemoteItems(RemoteStateHolder remoteStateHolder, Context context)
	{
		List<RemoteItem> items = new ArrayList<RemoteItem>();
		List<String> ids = new ArrayList<String>(new LinkedHashSet<String>(WidgetManager.getInstance().getWidgetRemoteIds().values()));
		List<Remote> remotes = DataBaseManager.getDataBaseManager().getWidgetRemotes(ids);
		if (remotes != null)
		{
			for (Remote remote : remotes)
			{
				if (remote != null)
					items.add(new RemoteItem(remote.getId(), remote.getName(), remote.getMachine() != null
							&& remote.getMachine().getMachineType() == MachineType.air_conditioner ? remoteStateHolder.getAirRemoteState(remote) : null));
			}
		}
		return items;
	}

	/**
	 * The item of the remote rid, or null.
	 */
	static RemoteItem getRemoteItem(List<RemoteItem> list, String rid)
	{
		for (RemoteItem item : list)
		{
			if (item.getId().equals(rid))
				return item;
		}
		return null;
	}
}
