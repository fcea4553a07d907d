/*
 * The cells of MainActivity's tab bar, one per page in the given order. The page on display is
 * drawn highlighted; it is null until refrashNav names the first page, so the first switch loads it.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetro.icontrol.MainActivity;
import com.starone.icontrol.R;

import java.util.List;

public class NavigationAdapter extends BaseAdapter
{
	private final Context context;
	private final List<MainActivity.Navigation> navigations;
	private MainActivity.Navigation displayedNavigation;

	public NavigationAdapter(Context context, List<MainActivity.Navigation> navigations)
	{
		this.context = context;
		this.navigations = navigations;
	}

	public MainActivity.Navigation getDisplayedNavigation()
	{
		return displayedNavigation;
	}

	public void refrashNav(MainActivity.Navigation navigation)
	{
		displayedNavigation = navigation;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return navigations.size();
	}

	@Override
	public Object getItem(int position)
	{
		return navigations.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView cell = (TextView) convertView;
		if (cell == null)
		{
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setMinHeight(parent.getResources().getDimensionPixelSize(R.dimen.navigation_cell_min_height));
		}
		MainActivity.Navigation navigation = navigations.get(position);
		switch (navigation)
		{
			case TV:
				cell.setText(R.string.navigation_tv);
				break;
			case MORE:
				cell.setText(R.string.navigation_more);
				break;
			default:
				cell.setText(R.string.navigation_remote);
				break;
		}
		boolean displayed = navigation == displayedNavigation;
		cell.setTextColor(context.getResources().getColor(displayed ? R.color.navigation_text_displayed : R.color.navigation_text));
		cell.setBackgroundResource(displayed ? R.color.navigation_cell_displayed : android.R.color.transparent);
		return cell;
	}
}
