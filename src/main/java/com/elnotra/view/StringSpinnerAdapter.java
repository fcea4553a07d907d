/*
 * A spinner adapter of plain strings shown in the app's own spinner item layout.
 */
package com.elnotra.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.starone.icontrol.R;

import java.util.List;

public class StringSpinnerAdapter extends ArrayAdapter<String>
{
	public StringSpinnerAdapter(Context context, List<String> items)
	{
		super(context, R.layout.simple_spinner_item, items);
	}

	public StringSpinnerAdapter(Context context, String[] items)
	{
		super(context, R.layout.simple_spinner_item, items);
	}
}
