/*
 * Builds the tabbed theme panel shown under the pull header. It inflates a menu of three text
 * tabs, a highlight bar inside a ViewPagerTab and a ThemeViewPager holding three fragments that
 * all receive the same GridViewCallback. Tab clicks set the pager's page, pager scrolling slides
 * the highlight bar, and page selection recolors the tabs and refreshes the selected fragment's
 * grid. The enclosing PullLayout pushes its Open/Close state through updateState and its scroll
 * fraction through updateMenuAlpha. The stored pullState decides which of two palettes the tabs
 * use.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.View;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.themecode.Fragment.BackUpPassWordFragment;
import com.iflytek.iflylocker.business.settingcomp.themecode.Fragment.ThemeGpFragment;
import com.iflytek.iflylocker.business.settingcomp.themecode.Fragment.ThemeReFragment;
import com.iflytek.iflylocker.business.settingcomp.themecode.View.PullLayout.PullState;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GridViewCallback;
import unnamed.ViaFlyLog;
import unnamed.LayoutSizes;

public class ContentView extends LinearLayout implements View.OnClickListener {
	ThemeReFragment reFragment;
	ThemeGpFragment groupFragment;
	BackUpPassWordFragment backUpFragment;
	private GridViewCallback gridListener;
	private PageChangeListener pageListener;
	private ViewPagerTab tabIndicator;
	private ThemeViewPager viewPager;
	private LinearLayout menuLayout;
	private TextView reTab;
	private TextView groupTab;
	private TextView backUpTab;
	private List<Fragment> fragmentList;
	private PullState pullState;
	private ImageView tabHighlight;
	private Fragment parentFragment;
	private ThemePagerAdapter pagerAdapter;
	private int whiteColor;
	private int blueColor;
	private int grayColor;
	private int transGrayColor;
	private Context context;

	/**
	 * Starts in the Open state. initColors must run before initViews because the highlight bar is
	 * painted with blueColor while the views are built.
	 */
	public ContentView(Context context, GridViewCallback gridViewListener,
			Fragment hostFragment) {
		super(context);
		this.pullState = PullState.Open;
		this.pageListener = new PageChangeListener();
		this.gridListener = gridViewListener;
		this.context = context;
		this.parentFragment = hostFragment;
		initColors();
		initViews();
	}

	private void initColors() {
		this.whiteColor = context.getResources().getColor(R.color.white);
		this.blueColor = context.getResources().getColor(R.color.blue);
		this.grayColor = context.getResources().getColor(R.color.gray);
		this.transGrayColor = context.getResources().getColor(R.color.transgray);
	}

	/**
	 * Inflates R.layout.content into this view, wires the three tabs to onClick and adds the
	 * highlight bar as the tab indicator's child. ViewPagerTab ignores these weighted params and
	 * lays that child out at one third of its own width.
	 */
	private void initViews() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.content, this);

		viewPager = (ThemeViewPager) findViewById(R.id.viewpager);
		tabIndicator = (ViewPagerTab) findViewById(R.id.viewpager_tab);
		menuLayout = (LinearLayout) findViewById(R.id.viewpager_menu);
		reTab = (TextView) findViewById(R.id.re_theme_tab);
		groupTab = (TextView) findViewById(R.id.group_theme_tab);
		backUpTab = (TextView) findViewById(R.id.backup_theme_tab);
		reTab.setOnClickListener(this);
		groupTab.setOnClickListener(this);
		backUpTab.setOnClickListener(this);

		tabHighlight = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		tabHighlight.setBackgroundColor(blueColor);
		tabHighlight.setLayoutParams(params);
		tabIndicator.addView(tabHighlight);

		initFragments();

		// A limit of 3 is more than the two other pages, so all three fragments stay attached
		// while paging.
		viewPager.setOffscreenPageLimit(3);
	}

	/**
	 * The list order fixes the page indexes: 0 is reFragment, 1 groupFragment and 2
	 * backUpFragment, which onClick, updateTabColors and onPageSelected all rely on. The adapter
	 * uses the host fragment's child FragmentManager, so the pages are managed as children of that
	 * fragment.
	 */
	private void initFragments() {
		fragmentList = new ArrayList<Fragment>();
		reFragment = new ThemeReFragment();
		reFragment.setGridViewCallback(gridListener);
		fragmentList.add(reFragment);
		groupFragment = new ThemeGpFragment();
		groupFragment.setGridViewCallback(gridListener);
		fragmentList.add(groupFragment);
		backUpFragment = new BackUpPassWordFragment();
		backUpFragment.setGridViewCallback(gridListener);
		fragmentList.add(backUpFragment);
		pagerAdapter = new ThemePagerAdapter(
				parentFragment.getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageListener);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager
				.getLayoutParams();
		// Replaces the pager's height with the size from LayoutSizes, and requestLayout applies
		// the change.
		params.height = LayoutSizes.getPagerHeight();
		viewPager.requestLayout();
	}

	/**
	 * PullLayout calls this when its scroll crosses headerRange. Close (collapsed) gives a blue
	 * menu bar, a white highlight and white/transgray tab text, while Open gives a white bar, a
	 * blue highlight and blue/gray text. pullState is stored first because updateTabColors reads
	 * it.
	 */
	public void updateState(PullState state) {
		this.pullState = state;
		ViaFlyLog.debug("contentview", "state" + state);
		updateTabColors(viewPager.getCurrentItem());
		if (state == PullState.Close) {
			this.menuLayout.setBackgroundColor(blueColor);
			this.tabHighlight.setBackgroundColor(whiteColor);
		} else {
			this.menuLayout.setBackgroundColor(whiteColor);
			this.tabHighlight.setBackgroundColor(blueColor);
		}
	}

	/**
	 * Sets the menu bar to a fixed blue with alpha (int)(percent*100)*2, so percent 0 gives alpha
	 * 0 and percent 1 gives 200. For percent 0.25 the alpha is 25*2 = 50. The value a is only
	 * logged.
	 */
	public void updateMenuAlpha(float percent) {
		float a = 255 - percent * 100;
		ViaFlyLog.debug("contentview", "color" + a);
		ViaFlyLog.debug("contentview", "percent" + percent);
		int color = (int) (percent * 100) * 2;
		this.menuLayout.setBackgroundColor(Color.argb(color, 3, 169, 244));
	}

	/**
	 * The tab at position gets the strong color (white when Close, blue when Open) and the other
	 * two get the dim color (transgray or gray). Positions outside 0 to 2 leave the text colors
	 * unchanged.
	 */
	private void updateTabColors(int position) {
		if (position == 0) {
			reTab.setTextColor(pullState == PullState.Close ? whiteColor
					: blueColor);
			groupTab.setTextColor(pullState == PullState.Close ? transGrayColor
					: grayColor);
			backUpTab
					.setTextColor(pullState == PullState.Close ? transGrayColor
							: grayColor);
		} else if (position == 1) {
			reTab.setTextColor(pullState == PullState.Close ? transGrayColor
					: grayColor);
			groupTab.setTextColor(pullState == PullState.Close ? whiteColor
					: blueColor);
			backUpTab
					.setTextColor(pullState == PullState.Close ? transGrayColor
							: grayColor);
		} else if (position == 2) {
			reTab.setTextColor(pullState == PullState.Close ? transGrayColor
					: grayColor);
			groupTab.setTextColor(pullState == PullState.Close ? transGrayColor
					: grayColor);
			backUpTab.setTextColor(pullState == PullState.Close ? whiteColor
					: blueColor);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == reTab) {
			viewPager.setCurrentItem(0);
		} else if (v == groupTab) {
			viewPager.setCurrentItem(1);
		} else if (v == backUpTab) {
			viewPager.setCurrentItem(2);
		}
	}

	/**
	 * Serves the fixed fragment list by index, so getCount is always the list size.
	 */
	class ThemePagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> items;

		public ThemePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.items = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return items.get(position);
		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
		 * is called, so it removes and re-adds each page instead of keeping it in place.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			return f;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Forwards the drag position on every frame so the highlight bar follows the pager
		 * continuously rather than jumping on selection.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			tabIndicator.scrollToPage(position, positionOffset, positionOffsetPixels);
		}

		/**
		 * Recolors the tabs for the new page and asks only that page's fragment to refresh its
		 * grid.
		 */
		@Override
		public void onPageSelected(int position) {
			updateTabColors(position);

			if (position == 0) {
				reFragment.refreshGrid();
			} else if(position == 1){
				groupFragment.refreshGrid();
			}else if(position ==2){
				backUpFragment.refreshGrid();
			}
		}
	}

}
