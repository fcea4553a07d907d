/*
 * Keys in a list, in one of two forms.
 * The DIY key dialog's list of key types: each item is a map: "keytype" the KeyType, "name" its
 * shown name and "diyed" whether the DIY remote already holds a learned signal of that type. One
 * row at a time is checked (refreshChecked); learned types are shown in another colour.
 * The room-config editor's grid of test keys of a remote: each cell is a button named after its
 * key, and a tap sends the key's infrared codes, the device put in control mode (an air-conditioner key with airState, when it is
 * given); handler, when it is given, then gets a message whose what is the key type's value.
 */
package com.elnotra.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnotra.dev.DevModel;
import com.elnotra.dev.DeviceManager;
import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.starone.icontrol.R;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class KeyAdapter extends BaseAdapter
{
	public static class ViewHolder
	{
		public CheckBox checkBox;
		TextView nameView;
	}

	private final Context context;
	private List<Map<String, Object>> keyItems;
	private int checkedIndex = -1;
	private SoftReference<? extends Activity> activityRef;
	private Remote remote;
	private List<RemoteKey> keys;
	private TestKeyState airState;
	private Handler handler;

	public KeyAdapter(Context context, List<Map<String, Object>> keyItems)
	{
		this.context = context;
		this.keyItems = keyItems;
	}

	public KeyAdapter(Context context, SoftReference<? extends Activity> activityRef, Remote remote, List<RemoteKey> keys, TestKeyState airState, Handler handler)
	{
		this.context = context;
		this.activityRef = activityRef;
		this.remote = remote;
		this.keys = keys;
		this.airState = airState;
		this.handler = handler;
	}

	public void refreshChecked(int index)
	{
		checkedIndex = index;
	}

	@Override
	public int getCount()
	{
		return keyItems != null ? keyItems.size() : keys.size();
	}

	@Override
	public Object getItem(int position)
	{
		return keyItems != null ? keyItems.get(position) : keys.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (keyItems == null)
			return getTestKeyView(position, convertView, parent);
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_diy_key_type, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_diy_key_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.txtview_diy_key_type_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = keyItems.get(position);
		holder.nameView.setText((String) item.get("name"));
		holder.nameView.setTextColor(context.getResources().getColor(
				Boolean.TRUE.equals(item.get("diyed")) ? R.color.diy_key_learned : R.color.diy_key_not_learned));
		holder.checkBox.setChecked(position == checkedIndex);
		return convertView;
	}

	private View getTestKeyView(int position, View convertView, ViewGroup parent)
	{
		Activity activity = activityRef.get();
		if (convertView == null)
			convertView = (activity != null ? activity.getLayoutInflater() : LayoutInflater.from(context)).inflate(R.layout.item_test_key, parent, false);
		final RemoteKey key = keys.get(position);
		Button button = (Button) convertView.findViewById(R.id.btn_test_key);
		button.setText(key.getName() != null ? key.getName() : key.getKeyType().toString());
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeviceManager.getDeviceManager().setDevModel(DevModel.control, false);
				if (airState != null)
					SendHelper.getSendHelper().sendTestAirRemoteState(remote, key, airState);
				else
					SendHelper.getSendHelper().sendTestKey(remote, key);
				if (handler != null)
					handler.sendEmptyMessage(key.getKeyType().value());
			}
		});
		return convertView;
	}
}
