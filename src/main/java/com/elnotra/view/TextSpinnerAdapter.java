/*
 * A spinner adapter over a list of entities, each shown by the text getText gives it.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

abstract class TextSpinnerAdapter<T> extends ArrayAdapter<T>
{
	TextSpinnerAdapter(Context context, List<T> items)
	{
		// Only the layout is given, with no text view id, so ArrayAdapter uses the inflated row
		// itself as the TextView and uses this same layout for the drop-down rows unless
		// setDropDownViewResource is called.
		super(context, android.R.layout.simple_spinner_item, items);
	}

	abstract String getText(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast holds because the row's root is a TextView. The superclass first fills in the
		// item's toString, and getText then overwrites it on the recycled or new row.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getText(getItem(position)));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		// Repeated here because the drop-down list builds its rows separately from the closed
		// spinner's view.
		view.setText(getText(getItem(position)));
		return view;
	}
}
