/*
 * The list of key types in the DIY key dialog. Each item is a map: "keytype" the KeyType, "name"
 * its shown name and "diyed" whether the DIY remote already holds a learned signal of that type.
 * One row at a time is checked (refrashChecked); learned types are shown in another colour.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.starone.icontrol.R;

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
	private final List<Map<String, Object>> keyItems;
	private int checkedIndex = -1;

	public KeyAdapter(Context context, List<Map<String, Object>> keyItems)
	{
		this.context = context;
		this.keyItems = keyItems;
	}

	public void refrashChecked(int index)
	{
		checkedIndex = index;
	}

	@Override
	public int getCount()
	{
		return keyItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return keyItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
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
}
