/*
 * Shows an air conditioner's state on the home-screen widgets that show its remote: the remote's
 * name, the model number of a multi-model remote, and power, mode, temperature and wind amount.
 */
package com.elnotra.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.starone.icontrol.R;

public class AirShowBack
{
	private static AirShowBack instance;

	public static synchronized AirShowBack getInstance()
	{
		if (instance == null)
			instance = new AirShowBack();
		return instance;
	}

	public void showAirState(Context context, RemoteItem item, int mid)
	{
		if (item == null)
			return;
		TestKeyState state = item.getAirState();
		String stateText;
		if (state == null)
			stateText = "";
		else if (!state.isPower())
			stateText = context.getString(R.string.widget_air_off);
		else
			stateText = context.getString(R.string.widget_air_on, state.getMode() == null ? "" : state.getMode().name(), state.getTemperature(), state.getWindAmount());
		RemoteViews views = RemoteWidgetProvider.views(context, item.getId(), context.getString(R.string.widget_air_state, item.getName(), mid, stateText));
		AppWidgetManager.getInstance(context).updateAppWidget(WidgetManager.getInstance().getWidgetIds(item.getId()), views);
	}
}
