/*
 * The provinces in the room-config editor's spinner, by name. The list it is given gets the
 * placeholder (id 0, named by select_province_city_texts[0]) at index 0, so the list's indexes are
 * the spinner's.
 */
package com.elnotra.view;

import android.content.Context;

import com.ixtetro.icontrol.tv.entity.Province;
import com.starone.icontrol.R;

import java.util.List;

public class ProvinceAdapter extends TextSpinnerAdapter<Province>
{
	public ProvinceAdapter(Context context, List<Province> provinces)
	{
		super(context, provinces);
		Province placeholder = new Province();
		placeholder.setProvince_name(context.getResources().getStringArray(R.array.select_province_city_texts)[0]);
		provinces.add(0, placeholder);
	}

	@Override
	String getText(Province province)
	{
		return province.getProvince_name();
	}
}
