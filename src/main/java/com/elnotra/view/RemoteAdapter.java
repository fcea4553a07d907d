/*
 * The remotes offered for a city's provider in the room-config editor's spinner, by name.
 */
package com.elnotra.view;

import android.content.Context;

import com.ixtetro.icontrol.tv.entity.CityProviderRemote;

import java.util.List;

public class RemoteAdapter extends TextSpinnerAdapter<CityProviderRemote>
{
	public RemoteAdapter(Context context, List<CityProviderRemote> remotes)
	{
		super(context, remotes);
	}

	public void clearRemotes()
	{
		clear();
	}

	@Override
	String getText(CityProviderRemote remote)
	{
		return remote.getRemote_name();
	}
}
