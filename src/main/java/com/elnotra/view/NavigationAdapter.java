/*
 * The cells of MainActivity's tab bar, one per page in the given order. The page on display is
 * drawn highlighted; it is null until refreshNav names the first page, so the first switch loads it.
 * The More cell also shows the vendor's notice once one is stored.
 */
package com.elnotra.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.MainActivity;
import com.ixtetro.icontrol.entity.IxtetroNotice;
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

	public void refreshNav(MainActivity.Navigation navigation)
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
			cell.setMaxLines(2);
			cell.setEllipsize(TextUtils.TruncateAt.END);
			cell.setMinHeight(parent.getResources().getDimensionPixelSize(R.dimen.navigation_cell_min_height));
		}
		MainActivity.Navigation navigation = navigations.get(position);
		switch (navigation)
		{
			case TV:
				cell.setText(R.string.navigation_tv);
				break;
			case MORE:
				// The vendor's notice, once stored, shows under the tab's name.
				IxtetroNotice notice = AppSettings.getInstance().loadIxtetroNotice();
				String more = context.getString(R.string.navigation_more);
				cell.setText(notice == null || notice.getContent() == null ? more : more + "\n" + notice.getContent());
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
