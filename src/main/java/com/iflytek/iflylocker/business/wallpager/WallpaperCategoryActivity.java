/*
 * Shows the online wallpapers of one category, named by the "categoryName" intent extra, in a grid
 * sized by LayoutSizes. loadDataBeforeView stores the category, and loadContentView uses it for
 * the title and the adapter and registers the activity with the shared ConfigDataHolder. onDestroy
 * unregisters it. Grid taps go to the adapter, and an update code of 1 makes the adapter refresh.
 */
package com.iflytek.iflylocker.business.wallpager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.lockscreen.R;

import java.util.Observable;
import java.util.Observer;

import unnamed.LayoutSizes;
import unnamed.ConfigDataHolder;
import unnamed.OnlineWallpaperAdapter;

/**
 * Grid of wallpapers for one category. It listens to ConfigDataHolder so the grid is redrawn
 * when new data arrives.
 */
public class WallpaperCategoryActivity extends LockerNewBaseActivity
		implements
			AdapterView.OnItemClickListener,
			Observer {

	private GridView gridView;
	private OnlineWallpaperAdapter adapter;

	private String category;

	@Override
	protected View loadContentView() {
		// Reads category, so loadDataBeforeView must already have run; otherwise the title and the
		// adapter receive null.
		setBaseTitle(category);
		View view = LayoutInflater.from(this).inflate(
				R.layout.wallpager_sub_fragment, null);
		gridView = (GridView) view.findViewById(R.id.wp_gridview);
		gridView.setNumColumns(LayoutSizes.getWallpaperColumns());
		gridView.setColumnWidth(LayoutSizes.getWallpaperColumnWidth());
		gridView.setHorizontalSpacing(LayoutSizes.getHorizontalSpacing());
		gridView.setVerticalSpacing(LayoutSizes.getVerticalSpacing());
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setSelector(android.R.color.transparent);
		adapter = new OnlineWallpaperAdapter(this, category);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		ConfigDataHolder.getInstance(this).addObserver(this);
		return view;
	}

	@Override
	protected void loadDataBeforeView() {
		category = getIntent().getStringExtra("categoryName");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ConfigDataHolder.getInstance(this).deleteObserver(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.handleItemClick(view, position);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a non-null Integer, because the cast and the unboxing throw otherwise;
		// codes other than 1 are ignored.
		switch ((Integer) data) {
			case 1 :
				adapter.refresh();
				break;
		}
	}
}
