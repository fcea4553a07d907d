/*
 * A spinner of brands, named in the app language; getBrand is the brand picked.
 */
package com.elnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.remote.Brand;

import java.util.ArrayList;
import java.util.List;

public class BrandSpinner extends Spinner
{
	private List<Brand> brands;

	public BrandSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Shows the brands with the one of the same number as selected picked.
	 */
	public void setBrands(List<Brand> brands, Brand selected)
	{
		this.brands = brands;
		List<String> names = new ArrayList<String>();
		int selection = 0;
		for (int i = 0; i < brands.size(); i++)
		{
			names.add(brands.get(i).getLocalBrand(Language.getLocalLangue()));
			if (selected != null && brands.get(i).getBrand_number().equals(selected.getBrand_number()))
				selection = i;
		}
		setAdapter(new StringSpinnerAdapter(getContext(), names));
		setSelection(selection);
	}

	public Brand getBrand()
	{
		return brands.get(getSelectedItemPosition());
	}
}
