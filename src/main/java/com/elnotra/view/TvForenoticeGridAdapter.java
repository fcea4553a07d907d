/*
 * The guide's grid of programmes: each cell shows the programme's name, its time and, when
 * showChannel is set, its channel's name. destroy() lets go of the listings once the grid is gone.
 */
package com.elnotra.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.starone.icontrol.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TvForenoticeGridAdapter extends BaseAdapter
{
	private final Activity activity;
	private List<TvForenotice> forenotices;
	private final boolean showChannel;
	/**
	 * Filled once from every stored channel, keyed by id. A programme whose channel is not stored
	 * looks up null, so its channel field is left empty.
	 */
	private final Map<Integer, String> channelNames = new HashMap<Integer, String>();
	/**
	 * Used only by getView. A start time of 5 March 20:30 shows as "03-05 20:30"; the US locale
	 * keeps the digits in ASCII.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

	public TvForenoticeGridAdapter(Activity activity, List<TvForenotice> forenotices, boolean showChannel)
	{
		this.activity = activity;
		this.forenotices = forenotices;
		this.showChannel = showChannel;
		for (Channel channel : DataBaseManager.getDataBaseManager().loadAllChannels())
		{
			channelNames.put(channel.getId(), channel.getName());
		}
	}

	public void destroy()
	{
		// Swapping in an empty list makes getCount 0, so the grid redraws with no cells. The
		// caller's list is not changed, only let go.
		forenotices = new ArrayList<TvForenotice>();
		channelNames.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list from the constructor counts as empty, so the grid shows no cells instead of
		// failing.
		return forenotices == null ? 0 : forenotices.size();
	}

	@Override
	public TvForenotice getItem(int position)
	{
		return forenotices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Cells are recycled. Every field below is set again, the channel's visibility included,
		// so a reused cell keeps nothing from its last programme.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.item_tv_forenotice_grid, parent, false);
		TvForenotice forenotice = getItem(position);
		((TextView) convertView.findViewById(R.id.txtview_forenotice_name)).setText(forenotice.getPn());
		((TextView) convertView.findViewById(R.id.txtview_forenotice_time)).setText(forenotice.getStart_time() == null ? "" : timeFormat.format(forenotice.getStart_time()));
		TextView channelText = (TextView) convertView.findViewById(R.id.txtview_forenotice_channel);
		// GONE rather than INVISIBLE, so the hidden channel takes no space in the cell.
		channelText.setVisibility(showChannel ? View.VISIBLE : View.GONE);
		channelText.setText(channelNames.get(forenotice.getChannel_id()));
		return convertView;
	}
}
