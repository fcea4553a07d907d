/*
 * The home-screen widget. A widget placed keeps the remote then shown on the remote page (its id
 * stored in AppSettings, where WidgetManager reads it), shows that remote's name, and has a power
 * key whose tap sends through WidgetManager: an air conditioner's power turns its held state on or
 * off, as the remote page's does.
 */
package com.elnotra.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.elnotra.util.AppSettings;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.starone.icontrol.R;

public class RemoteWidgetProvider extends AppWidgetProvider
{
	private static final String ACTION_POWER = "com.elnotra.widget.action_power";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Remote displayed = RemoteStateHolder.getRemoteStateManager().getDisplayingRemote();
		for (int widgetId : appWidgetIds)
		{
			if (displayed != null && !AppSettings.getInstance().getWidgetRemoteIds().containsKey(String.valueOf(widgetId)))
				AppSettings.getInstance().setWidgetRemoteId(widgetId, displayed.getId());
		}
		WidgetManager widgets = WidgetManager.getInstance();
		widgets.clean();
		widgets.initWidgetRemotes();
		for (RemoteItem item : RemoteUtils.getRemoteItems(widgets.remoteStateHolder, context))
			appWidgetManager.updateAppWidget(widgets.getWidgetIds(item.getId()), views(context, item.getId(), item.getName()));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!ACTION_POWER.equals(intent.getAction()))
		{
			super.onReceive(context, intent);
			return;
		}
		String remoteId = intent.getStringExtra("REMOTE_ID");
		RemoteItem item = RemoteUtils.getRemoteItem(RemoteUtils.getRemoteItems(WidgetManager.getInstance().remoteStateHolder, context), remoteId);
		TestKeyState state = item == null ? null : item.getAirState();
		if (state != null)
			state.setPower(!state.isPower());
		WidgetManager.getInstance().send(remoteId, KeyType.power, null, state);
	}

	/**
	 * The widget's views: the text, and the power key sending the remote's power.
	 */
	static RemoteViews views(Context context, String remoteId, String text)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_air);
		views.setTextViewText(R.id.txtview_widget_air_state, text);
		Intent power = new Intent(context, RemoteWidgetProvider.class).setAction(ACTION_POWER).putExtra("REMOTE_ID", remoteId);
		views.setOnClickPendingIntent(R.id.btn_widget_power, PendingIntent.getBroadcast(context, remoteId.hashCode(), power,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return views;
	}
}
