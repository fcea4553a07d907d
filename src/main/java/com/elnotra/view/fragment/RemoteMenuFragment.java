/*
 * The remote page's side menu: the scenes, each followed by its remotes. displayMenu reloads the
 * list and hands the page the displayed scene and remote; picking a row hands over that scene and
 * remote (a scene row: its first remote, or none; a scene's add row: no remote, so the page offers
 * to add one). The scene handed over becomes the state holder's displayed scene. A long press on a
 * scene row opens the scene manager (MachineActivity).
 */
package com.elnotra.view.fragment;

import android.graphics.Typeface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.sliding.BaseSlidingFragmentActivity;
import com.elnotra.util.RemoteStateHolder;
import com.ixtetro.icontrol.MachineActivity;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteMenuFragment extends Fragment
{
	public interface OnRemoteChangedListener
	{
		void onRemoteChanged(Scene scene, Remote remote, boolean need_upload);
	}

	/**
	 * One row: a scene (remote null), one of its remotes, or the scene's add row.
	 */
	private static class MenuItem
	{
		final Scene scene;
		final Remote remote;
		final boolean add;

		MenuItem(Scene scene, Remote remote, boolean add)
		{
			this.scene = scene;
			this.remote = remote;
			this.add = add;
		}
	}

	private final List<MenuItem> items = new ArrayList<MenuItem>();
	private final MenuAdapter adapter = new MenuAdapter();
	private Scene selectedScene;
	private Remote selectedRemote;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.layout_remote_menu, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listview_remote_menu);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				MenuItem item = items.get(position);
				Remote remote = item.remote;
				if (remote == null && !item.add && item.scene.getRemotes() != null && item.scene.getRemotes().size() > 0)
					remote = item.scene.getRemotes().get(0);
				select(item.scene, remote);
				((BaseSlidingFragmentActivity) getActivity()).toggle();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
			{
				if (items.get(position).remote != null || items.get(position).add)
					return false;
				startActivity(new Intent(getActivity(), MachineActivity.class));
				return true;
			}
		});
		return view;
	}

	/**
	 * Keeps the scene and remote shown before when they are still there; otherwise the first scene
	 * and its first remote.
	 */
	public void displayMenu()
	{
		RemoteStateHolder holder = RemoteStateHolder.getRemoteStateManager();
		items.clear();
		Scene scene = null;
		Remote remote = null;
		Scene displayed = holder.getDisplayedScene();
		Remote displaying = holder.getDisplayingRemote();
		List<Scene> scenes = holder.getScenes();
		if (scenes != null)
		{
			for (Scene s : scenes)
			{
				items.add(new MenuItem(s, null, false));
				if (scene == null || (displayed != null && s.getId() != null && s.getId().equals(displayed.getId())))
					scene = s;
				if (s.getRemotes() != null)
				{
					for (Remote r : s.getRemotes())
						items.add(new MenuItem(s, r, false));
				}
				items.add(new MenuItem(s, null, true));
			}
		}
		if (scene != null && scene.getRemotes() != null && scene.getRemotes().size() > 0)
		{
			remote = scene.getRemotes().get(0);
			for (Remote r : scene.getRemotes())
			{
				if (displaying != null && r.getId() != null && r.getId().equals(displaying.getId()))
					remote = r;
			}
		}
		select(scene, remote);
	}

	private void select(Scene scene, Remote remote)
	{
		selectedScene = scene;
		selectedRemote = remote;
		RemoteStateHolder.getRemoteStateManager().setDisplayedScene(scene);
		adapter.notifyDataSetChanged();
		((OnRemoteChangedListener) getActivity()).onRemoteChanged(scene, remote, false);
	}

	private class MenuAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_remote_menu_item, parent, false));
			MenuItem item = items.get(position);
			boolean selected;
			if (item.add)
			{
				view.setText(R.string.remote_menu_add_remote);
				view.setTypeface(Typeface.DEFAULT);
				view.setBackgroundResource(R.color.remote_menu_bg);
			}
			else if (item.remote == null)
			{
				view.setText(item.scene.getName());
				view.setTypeface(Typeface.DEFAULT_BOLD);
				view.setBackgroundResource(R.color.remote_menu_scene_bg);
				selected = false;
			}
			else
			{
				view.setText(DataBaseManager.getDataBaseManager().getRemoteName(item.remote));
				view.setTypeface(Typeface.DEFAULT);
				selected = item.scene == selectedScene && item.remote == selectedRemote;
				view.setBackgroundResource(selected ? R.color.remote_menu_selected_bg : R.color.remote_menu_bg);
			}
			return view;
		}
	}
}
