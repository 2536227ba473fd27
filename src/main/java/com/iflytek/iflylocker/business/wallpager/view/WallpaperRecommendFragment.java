/*
 * Shows recommended online wallpapers in a grid, using OnlineWallpaperAdapter with the fixed
 * category "RECOMMEND" and the wallpaper column sizes from LayoutSizes. A placeholder view is made
 * visible at creation when ConfigDataHolder has no data. The parent pager fragment calls
 * handleUpdate for every observed change. Of the three pages it hosts, this is the only one that
 * reacts to both ConfigDataHolder and LocalDataHolder.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.util.Observable;

import unnamed.LocalDataHolder;
import unnamed.LayoutSizes;
import unnamed.ViaFlyLog;
import unnamed.ConfigDataHolder;
import unnamed.OnlineWallpaperAdapter;

public class WallpaperRecommendFragment extends Fragment
		implements
			AdapterView.OnItemClickListener {

	private GridView gridView;
	private TextView emptyView;
	private OnlineWallpaperAdapter adapter;

	public WallpaperRecommendFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViaFlyLog.debug("WallpaperRecommendFragment", "onCreateView runs");
		View view = inflater
				.inflate(R.layout.wallpager_sub_fragment, null);
		gridView = (GridView) view.findViewById(R.id.wp_gridview);
		gridView.setNumColumns(LayoutSizes.getWallpaperColumns());
		gridView.setColumnWidth(LayoutSizes.getWallpaperColumnWidth());
		gridView.setHorizontalSpacing(LayoutSizes.getHorizontalSpacing());
		gridView.setVerticalSpacing(LayoutSizes.getVerticalSpacing());
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setSelector(android.R.color.transparent);
		// The same adapter type as the category activity, with "RECOMMEND" in place of a category
		// name.
		adapter = new OnlineWallpaperAdapter(getActivity(), "RECOMMEND");
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		emptyView = (TextView)view.findViewById(R.id.wp_nodata);
		// Checked once at creation; later changes to the placeholder come only through
		// handleUpdate.
		if (ConfigDataHolder.getInstance(getActivity()).isDataEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.handleItemClick(view, position);
	}

	/**
	 * From ConfigDataHolder: code 1 refreshes and hides the placeholder. Codes 2 and 3 show
	 * the network message only when nothing is loaded. Other codes are ignored.
	 */
	public void handleUpdate(Observable observable, int resultType) {
		// Compared by identity, so an update from an observable that is neither holder is ignored.
		if (ConfigDataHolder.getInstance(getActivity()) == observable) {
			switch (resultType) {
				case 1 :
					adapter.refresh();
					emptyView.setVisibility(View.GONE);
					break;
				case 2 :
				case 3 :
					if (ConfigDataHolder.getInstance(getActivity()).isDataEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
						// The message replaces the layout's placeholder text and is not reset when
						// a later code 1 hides the view.
						emptyView.setText("客官，网络连接不上啊...");
					}					
					break;
			}
		} else if (observable == LocalDataHolder
				.getInstance(getActivity())) {
			// Any change from LocalDataHolder refreshes this grid, whatever the result
			// code.
			adapter.refresh();
		}
	}
}
