/*
 * Shows the locally stored wallpapers in a grid with the same wallpaper column sizes as the online
 * grids, and passes taps to WallpaperAdapter along with the tapped view. The parent pager fragment
 * calls handleUpdate for every change it observes; only changes from LocalDataHolder reach the
 * adapter.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.iflytek.lockscreen.R;

import java.util.Observable;

import unnamed.WallpaperAdapter;
import unnamed.LocalDataHolder;
import unnamed.LayoutSizes;

public class WallpaperCustomFragment extends Fragment
		implements
			AdapterView.OnItemClickListener {

	private GridView gridView;
	private WallpaperAdapter adapter;

	public WallpaperCustomFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.wallpager_sub_fragment, null);
		gridView = (GridView) view.findViewById(R.id.wp_gridview);
		gridView.setNumColumns(LayoutSizes.getWallpaperColumns());
		gridView.setColumnWidth(LayoutSizes.getWallpaperColumnWidth());
		gridView.setHorizontalSpacing(LayoutSizes.getHorizontalSpacing());
		gridView.setVerticalSpacing(LayoutSizes.getVerticalSpacing());
		gridView.setSelector(android.R.color.transparent);
		// A new adapter is created on each onCreateView, so a rebuilt view starts with a fresh
		// adapter that handleUpdate then refreshes.
		adapter = new WallpaperAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.handleItemClick(view, position);
	}

	/**
	 * Reacts only to LocalDataHolder and refreshes on every result code, which is why
	 * resultType is not read.
	 */
	public void handleUpdate(Observable observable, int resultType) {
		// Identity check against the singleton, so ConfigDataHolder results, which also arrive
		// here, are skipped.
		if (observable == LocalDataHolder.getInstance(getActivity())) {
			adapter.refresh();
		}
	}

}
