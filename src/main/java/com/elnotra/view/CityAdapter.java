/*
 * The cities of the chosen province in the room-config editor's spinner, by name, after the
 * placeholder (id 0, named by select_province_city_texts[0], as the province's) at index 0.
 */
package com.elnotra.view;

import android.content.Context;

import com.ixtetro.icontrol.tv.entity.City;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends TextSpinnerAdapter<City>
{
	private final City placeholder = new City();

	public CityAdapter(Context context)
	{
		super(context, new ArrayList<City>());
		placeholder.setCity_name(context.getResources().getStringArray(R.array.select_province_city_texts)[0]);
		add(placeholder);
	}

	public void setCities(List<City> cities)
	{
		setNotifyOnChange(false);
		clear();
		add(placeholder);
		addAll(cities);
		notifyDataSetChanged();
	}

	@Override
	String getText(City city)
	{
		return city.getCity_name();
	}
}
