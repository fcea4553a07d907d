/*
 * A room config's channel numbers in a list: each row shows the channel's name, its number on the
 * room's provider (edited in place) and whether it is enabled, writing both back to the config's
 * ChannelNum. A tap on the channel's name sends its number's digit keys through the config's
 * remote. While a finger moves over the list, focus goes to the hidden focus holder, so no row's edit
 * keeps it.
 * getLetter gives the first letter (its pinyin's for Chinese, '#' for others) of the first shown
 * channel.
 */
package com.elnotra.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.tv.entity.Channel;
import com.ixtetro.icontrol.tv.entity.ChannelNum;
import com.ixtetro.icontrol.tv.entity.RoomConfig;
import com.starone.icontrol.R;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChannelNumAdapter extends BaseAdapter
{
	private final Context context;
	private final SoftReference<EditText> focusHolderRef;
	private final List<ChannelNum> channelNums;
	private final Remote remote;
	private final Map<Integer, Channel> channelMap;

	public ChannelNumAdapter(Context context, SoftReference<ListView> listViewRef, SoftReference<EditText> focusHolderRef, RoomConfig roomConfig, Remote remote, Map<Integer, Channel> channelMap, Handler handler)
	{
		this.context = context;
		this.focusHolderRef = focusHolderRef;
		this.channelNums = roomConfig.getChannelNums();
		this.remote = remote;
		this.channelMap = channelMap;
		ListView listView = listViewRef.get();
		if (listView != null)
		{
			listView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, android.view.MotionEvent event)
				{
					EditText focusHolder = ChannelNumAdapter.this.focusHolderRef.get();
					if (event.getAction() == android.view.MotionEvent.ACTION_MOVE && focusHolder != null)
						focusHolder.requestFocus();
					return false;
				}
			});
		}
	}

	@Override
	public int getCount()
	{
		return channelNums.size();
	}

	@Override
	public ChannelNum getItem(int position)
	{
		return channelNums.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private String getName(ChannelNum channelNum)
	{
		Channel channel = channelMap.get(channelNum.getChannel_id());
		return channel == null || channel.getName() == null ? "" : channel.getName();
	}

	/**
	 * The letter of the channel at first, the first shown; last is the last shown.
	 */
	public String getLetter(int first, int last)
	{
		if (first < 0 || first > last || first >= channelNums.size())
			return "";
		String name = getName(channelNums.get(first));
		if (name.length() == 0)
			return "#";
		char c = Character.toUpperCase(name.charAt(0));
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
		if (readings != null && readings.length > 0)
			c = Character.toUpperCase(readings[0].charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ChannelNum channelNum = channelNums.get(position);
		// Rows are not reused, so a row's listeners never write to another channel.
		View view = LayoutInflater.from(context).inflate(R.layout.item_channel_num, parent, false);
		TextView nameText = (TextView) view.findViewById(R.id.txtview_channel_name);
		nameText.setText(getName(channelNum));
		nameText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendNum(channelNum.getNum());
			}
		});
		EditText numEdit = (EditText) view.findViewById(R.id.edittext_channel_num);
		numEdit.setText(channelNum.getNum());
		numEdit.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void afterTextChanged(Editable s)
			{
				channelNum.setNum(s.toString().trim());
			}
		});
		CheckBox enableBox = (CheckBox) view.findViewById(R.id.checkbox_channel_enable);
		enableBox.setChecked(channelNum.isEnable());
		enableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				channelNum.setEnable(isChecked);
			}
		});
		return view;
	}

	private void sendNum(String num)
	{
		if (remote == null || remote.getKeys() == null || num == null)
			return;
		DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
		for (char digit : num.toCharArray())
		{
			for (RemoteKey key : remote.getKeys())
			{
				if (key.getKeyType() != null && key.getKeyType().value() == digit - '0' && key.getInfrareds() != null)
				{
					SendHelper.getSendHelper().sendTestKey(remote, key);
					break;
				}
			}
		}
	}
}
