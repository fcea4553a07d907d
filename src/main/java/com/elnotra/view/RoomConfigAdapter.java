/*
 * The room configs in a list: each row shows the config's name, whether it is the enabled one, and
 * two buttons, one opening the config in the room-config editor (its edit branch, with delete) and
 * one opening its channel numbers.
 */
package com.elnotra.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtetro.icontrol.RoomConfigEditActivity;
import com.ixtetro.icontrol.RoomlConfigChannelNumActivity;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.starone.icontrol.R;

import java.util.List;

public class RoomConfigAdapter extends BaseAdapter
{
	private final Context context;
	/**
	 * The list may be null; getCount then reports no rows, so getItem is never reached with a null
	 * list.
	 */
	private final List<RoomConfig> roomConfigs;

	public RoomConfigAdapter(Context context, List<RoomConfig> roomConfigs)
	{
		this.context = context;
		this.roomConfigs = roomConfigs;
	}

	@Override
	public int getCount()
	{
		return roomConfigs == null ? 0 : roomConfigs.size();
	}

	@Override
	public RoomConfig getItem(int position)
	{
		return roomConfigs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row keeps its old name, mark and listeners, so each of them is set again
		// below on every bind.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_room_config, parent, false);
		final RoomConfig roomConfig = getItem(position);
		((TextView) convertView.findViewById(R.id.txtview_room_config_name)).setText(roomConfig.getConfig_name());
		// INVISIBLE rather than GONE keeps the mark's space, so a row's layout is the same whether
		// or not its config is enabled.
		convertView.findViewById(R.id.txtview_room_config_enabled).setVisibility(roomConfig.isEnable() ? View.VISIBLE : View.INVISIBLE);
		convertView.findViewById(R.id.btn_room_config_edit).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each button passes the config under its own extra key, spelled exactly as here;
				// the target screen gets only the JSON string under that key.
				start(RoomConfigEditActivity.class, "intent_params_roomconfg_json", roomConfig);
			}
		});
		convertView.findViewById(R.id.btn_room_config_channel_nums).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				start(RoomlConfigChannelNumActivity.class, "intent_params_roomconfig_json", roomConfig);
			}
		});
		return convertView;
	}

	/**
	 * The config goes out as a fastjson string, so the opened screen gets its own parsed object
	 * rather than this row's. FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an
	 * Activity, which Android otherwise refuses.
	 */
	private void start(Class<?> screen, String extra, RoomConfig roomConfig)
	{
		Intent intent = new Intent(context, screen);
		intent.putExtra(extra, JSON.toJSONString(roomConfig));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
