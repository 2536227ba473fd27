/*
 * Hosts a three-page ViewPager of recommended, category and local wallpapers, with clickable tab
 * labels and a TabLineView underline that follow the pager. Once the view exists it builds the
 * three child fragments, starts observing ConfigDataHolder and LocalDataHolder, and asks
 * ConfigDataHolder for data. Observer updates become messages on a Handler, which calls
 * handleUpdate on all three pages, and each page filters by observable. onDestroy unregisters,
 * clears the bitmap cache, stops and releases ImagePickerManager and drops queued messages.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.LocalDataHolder;
import unnamed.ImagePickerManager;
import unnamed.ViaFlyLog;
import unnamed.ConfigDataHolder;
import unnamed.BitmapCacheManager;

public class WallpaperFragment extends Fragment
		implements
			ViewPager.OnPageChangeListener,
			View.OnClickListener,
			Observer {
	/**
	 * White at alpha 102 of 255, about 40 percent opacity, for the tabs that are not selected.
	 */
	private static final int UNSELECTED_COLOR = Color.argb(102, 255, 255, 255);

	private ViewPager viewPager;
	private TabLineView tabLine;
	private TextView recommendTab;
	private TextView categoryTab;
	private TextView customTab;

	private WallpaperRecommendFragment recommendFragment;
	private WallpaperCategoryFragment categoryFragment;
	private WallpaperCustomFragment customFragment;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ViaFlyLog.debug("WallpaperFragment", "handleMessage what = "
					+ msg.what + " arg1 = " + msg.arg1);
			switch (msg.what) {
				case 1 :
					// msg.obj is the notifying holder and msg.arg1 is its result code. Every page
					// receives both and decides for itself whether to react.
					recommendFragment.handleUpdate((Observable) msg.obj, msg.arg1);
					categoryFragment.handleUpdate((Observable) msg.obj, msg.arg1);
					customFragment.handleUpdate((Observable) msg.obj, msg.arg1);
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallpager_fragment, null);
		recommendTab = (TextView) view.findViewById(R.id.wp_tab_recommend);
		categoryTab = (TextView) view.findViewById(R.id.wp_tab_categoty);
		customTab = (TextView) view.findViewById(R.id.wp_tab_custom);
		viewPager = (ViewPager) view.findViewById(R.id.wallpaper_viewpager);
		tabLine = (TabLineView) view.findViewById(R.id.wp_viewpager_tab);
		recommendTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		customTab.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		recommendFragment = new WallpaperRecommendFragment();
		categoryFragment = new WallpaperCategoryFragment();
		customFragment = new WallpaperCustomFragment();

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(recommendFragment);
		fragmentList.add(categoryFragment);
		fragmentList.add(customFragment);
		WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(
				getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// With a limit of 3, all three pages stay created, so handleUpdate can touch their grids
		// and placeholders even when a page is off screen.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		// The observer is registered before requestData so that a result delivered in answer to
		// the request is not missed.
		ConfigDataHolder.getInstance(getActivity()).addObserver(this);
		ConfigDataHolder.getInstance(getActivity()).requestData();
		LocalDataHolder.getInstance(getActivity()).addObserver(this);
	}

	public class WallpaperPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;

		public WallpaperPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			this.fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter reuses a fragment the child FragmentManager already holds, such
			// as one restored after recreation. The fields are pointed at it so that handler
			// updates reach the fragment actually shown. The casts rely on the list order
			// recommend, category, custom.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				recommendFragment = (WallpaperRecommendFragment) fragment;
			} else if (position == 1) {
				categoryFragment = (WallpaperCategoryFragment) fragment;
			} else if (position == 2) {
				customFragment = (WallpaperCustomFragment) fragment;
			}
			return fragment;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ConfigDataHolder.getInstance(getActivity()).deleteObserver(this);
		LocalDataHolder.getInstance(getActivity()).deleteObserver(this);
		BitmapCacheManager.getInstance().clear();
		ImagePickerManager.getInstance(getActivity()).stopAll();
		ImagePickerManager.getInstance(getActivity()).release();
		// Pending update messages are dropped so that handleUpdate does not run on the pages after
		// this fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Packs what 1, the result code as arg1 and the observable as obj. data must be a non-null
		// Integer, or the unboxing throws.
		Message msg = Message.obtain(handler, 1,
				(Integer) data, 0, observable);
		msg.sendToTarget();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		tabLine.setScrollOffset(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		updateTabColors(position);
	}

	/**
	 * 给选中的tab设置高亮
	 */
	private void updateTabColors(int position) {
		// Exactly one tab is white and the other two use UNSELECTED_COLOR; positions outside 0 to
		// 2 leave the colours as they were.
		if (position == 0) {
			recommendTab.setTextColor(Color.WHITE);
			categoryTab.setTextColor(UNSELECTED_COLOR);
			customTab.setTextColor(UNSELECTED_COLOR);
		} else if (position == 1) {
			recommendTab.setTextColor(UNSELECTED_COLOR);
			categoryTab.setTextColor(Color.WHITE);
			customTab.setTextColor(UNSELECTED_COLOR);
		} else if (position == 2) {
			recommendTab.setTextColor(UNSELECTED_COLOR);
			categoryTab.setTextColor(UNSELECTED_COLOR);
			customTab.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == recommendTab) {
			viewPager.setCurrentItem(0);
		} else if (v == categoryTab) {
			viewPager.setCurrentItem(1);
		} else if (v == customTab) {
			viewPager.setCurrentItem(2);
		}
	}
}
