/*
 * The TV providers in the room-config editor's spinner, by name: the names of the array
 * room_config_providers, whose ids are their places from 1.
 */
package com.elnotra.view;

import android.content.Context;

import com.ixtetro.icontrol.tv.entity.Provider;
import com.starone.icontrol.R;

import java.util.ArrayList;

public class ProviderAdapter extends TextSpinnerAdapter<Provider>
{
	public ProviderAdapter(Context context)
	{
		super(context, new ArrayList<Provider>());
		String[] names = context.getResources().getStringArray(R.array.room_config_providers);
		for (int i = 0; i < names.length; i++)
		{
			Provider provider = new Provider();
			provider.setId(i + 1);
			provider.setName(names[i]);
			add(provider);
		}
	}

	@Override
	String getText(Provider provider)
	{
		return provider.getName();
	}
}
