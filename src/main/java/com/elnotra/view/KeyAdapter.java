/*
 * The room-config editor's grid of test keys of a remote: each cell is a button named after its
 * key, and a tap sends the key's infrared codes (an air-conditioner key with airState, when it is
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

import com.elnotra.util.SendHelper;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.state.TestKeyState;
import com.starone.icontrol.R;

import java.lang.ref.SoftReference;
import java.util.List;

public class KeyAdapter extends BaseAdapter
{
	private final Context context;
	private final SoftReference<? extends Activity> activityRef;
	private final Remote remote;
	private final List<RemoteKey> keys;
	private final TestKeyState airState;
	private final Handler handler;

	public KeyAdapter(Context context, SoftReference<? extends Activity> activityRef, Remote remote, List<RemoteKey> keys, TestKeyState airState, Handler handler)
	{
		this.context = context;
		this.activityRef = activityRef;
		this.remote = remote;
		this.keys = keys;
		this.airState = airState;
		this.handler = handler;
	}

	@Override
	public int getCount()
	{
		return keys.size();
	}

	@Override
	public Object getItem(int position)
	{
		return keys.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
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
