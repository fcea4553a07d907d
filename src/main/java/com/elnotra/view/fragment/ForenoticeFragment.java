/*
 * The programmes alike the one shown (other showings of it, then others of its category), loaded
 * from the server. A tapped one goes to the host's onSelectedForenoticeChanged; the host activity
 * implements the listener.
 */
package com.elnotra.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtetro.icontrol.net.TvForenoticeClient;
import com.ixtetro.icontrol.tv.entity.TvForenotice;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

public class ForenoticeFragment extends Fragment
{
	public interface OnSelectedForenoticeChangedListener
	{
		void onSelectedForenoticeChanged(TvForenotice forenotice);
	}

	private ListView likeList;
	/**
	 * Always replaced together with the list's adapter in show, so a tapped row's position indexes
	 * the programme drawn there.
	 */
	private List<TvForenotice> likeForenotices = new ArrayList<TvForenotice>();
	/**
	 * Bound to the looper of the thread that creates the fragment. The loader thread posts its
	 * result through it, so show touches the ListView only on that thread.
	 */
	private final Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_forenotice, container, false);
		likeList = (ListView) view.findViewById(R.id.listview_like_forenotices);
		likeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				((OnSelectedForenoticeChangedListener) getActivity()).onSelectedForenoticeChanged(likeForenotices.get(position));
			}
		});
		return view;
	}

	public void displayLikeTvForenotices(final TvForenotice forenotice)
	{
		// Empties the list at once, so the matches of an earlier programme never stay on screen
		// while new ones load. A null programme leaves it empty.
		show(new ArrayList<TvForenotice>());
		if (forenotice == null)
			return;
		// getActivity must be non-null here, so the fragment has to be attached. Only the
		// application context goes to the loader thread.
		final Context context = getActivity().getApplicationContext();
		new Thread(new Runnable()
		{
			public void run()
			{
				final List<TvForenotice> forenotices = TvForenoticeClient.getInstance(context).loadLikeForenotices(forenotice);
				// A null result keeps the empty list shown, and nothing retries the load.
				if (forenotices != null)
				{
					handler.post(new Runnable()
					{
						public void run()
						{
							show(forenotices);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Needs onCreateView to have run, since it writes to likeList.
	 */
	private void show(List<TvForenotice> forenotices)
	{
		likeForenotices = forenotices;
		List<String> names = new ArrayList<String>();
		for (TvForenotice forenotice : forenotices)
		{
			names.add(forenotice.getPn());
		}
		// A new adapter is made on each call, and the rows show the programme names in the same
		// order as likeForenotices.
		likeList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
