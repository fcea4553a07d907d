/*
 * The rows of the remote page's options pop-up. Every remote offers downloading the user's DIY
 * remotes and moving its keys; a remote made on this phone (local DIY) also offers its upload and
 * editing it as the user's DIY remote. getFlag_ids() gives each row's flag by position.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteSourceType;
import com.starone.icontrol.R;

public class ControllerMenuAdapter extends BaseAdapter
{
	public static final int flag_download_diy_remote = 1;
	public static final int flag_enter_diy = 2;
	public static final int flag_upload = 3;
	public static final int flag_relayout = 4;

	private final Context context;
	private final int[] flag_ids;

	public ControllerMenuAdapter(Context context, Remote remote)
	{
		this.context = context;
		if (remote.getCtr_source_type() == RemoteSourceType.local_diy.value())
			flag_ids = new int[] { flag_download_diy_remote, flag_upload, flag_enter_diy, flag_relayout };
		else
			flag_ids = new int[] { flag_download_diy_remote, flag_relayout };
	}

	public int[] getFlag_ids()
	{
		return flag_ids;
	}

	@Override
	public int getCount()
	{
		return flag_ids.length;
	}

	@Override
	public Object getItem(int position)
	{
		return flag_ids[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_controller_menu_item,
				parent, false));
		switch (flag_ids[position])
		{
		case flag_download_diy_remote:
			view.setText(R.string.controller_menu_download_diy_remote);
			break;
		case flag_enter_diy:
			view.setText(R.string.controller_menu_enter_diy);
			break;
		case flag_upload:
			view.setText(R.string.controller_menu_upload);
			break;
		default:
			view.setText(R.string.controller_menu_relayout);
			break;
		}
		return view;
	}
}
