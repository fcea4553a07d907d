/*
 * The guide's side menu: the list of ForenoticeMenu entries and a search box. A tapped entry goes
 * to the host's onMenuChanged, a search to its onSearchForenotices; the host activity implements
 * both listeners. setForenoticeNames offers programme names as the search box's suggestions.
 */
package com.elnotra.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.elnotra.tv.menu.ForenoticeMenu;
import com.starone.icontrol.R;

import java.util.ArrayList;

public class ForenoticeMenuFragment extends Fragment
{
	public interface OnMenuChangedListener
	{
		void onMenuChanged(ForenoticeMenu menu);
	}

	public interface OnSearchListener
	{
		void onSearchForenotices(String keyword);
	}

	/**
	 * Null until onCreateView, so setForenoticeNames does nothing before the view exists.
	 */
	private AutoCompleteTextView searchEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_forenotice_menu, container, false);
		ListView menuList = (ListView) view.findViewById(R.id.listview_forenotice_menu);
		// Row i maps to ForenoticeMenu.values()[i] in the click handler. The string array and the
		// enum must therefore keep the same order, and the array must have no more entries than
		// the enum.
		menuList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.forenotice_menu_names)));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				((OnMenuChangedListener) getActivity()).onMenuChanged(ForenoticeMenu.values()[position]);
			}
		});
		searchEdit = (AutoCompleteTextView) view.findViewById(R.id.edittext_forenotice_search);
		view.findViewById(R.id.btn_forenotice_search).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Trimmed, so "  news " searches for "news", and blank or all-space input sends no
				// search at all.
				String keyword = searchEdit.getText().toString().trim();
				if (keyword.length() > 0)
					((OnSearchListener) getActivity()).onSearchForenotices(keyword);
			}
		});
		return view;
	}

	/**
	 * Each call replaces the suggestions with a fresh adapter over the given names.
	 */
	public void setForenoticeNames(ArrayList<String> names)
	{
		if (searchEdit != null)
			searchEdit.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, names));
	}
}
