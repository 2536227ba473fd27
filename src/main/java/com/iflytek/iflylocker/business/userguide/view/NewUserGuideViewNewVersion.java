/*
 * Builds a swipeable three-page user guide. A ViewPager shows three page containers, each holding
 * one guide view, and a page indicator sits over the pager's bottom edge. When a page is selected,
 * the listener records the position, moves the indicator, stops all three guides and then starts
 * the guide that belongs to that page. Callers can restart the current page's guide, switch the
 * pages' extra views, and choose to hide the indicator on the last page. dismiss() detaches every
 * child and nulls the pager, indicator and page list, after which the adapter reports zero pages.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class NewUserGuideViewNewVersion extends RelativeLayout {
	private UserGuidePageViewNewVersion firstPage, secondPage, thirdPage;
	
	private UserGuideMainViewNewVersion ivpUnlockGuide, callGuide,  gotoAppGuide;

	private ViewPager viewPager;

	private UserGuideIndicator indicator;
	
	/**
	 * Index of the selected page, updated only by the page listener. It starts at 0, so
	 * startCurrentGuide runs the first page's guide before any swipe.
	 */
	private int currentPosition = 0;

	/**
	 * Fixed view ids for the pager and the indicator, so that the indicator's ALIGN_BOTTOM rule
	 * can refer to the pager.
	 */
	private int viewPagerId = 0x1000001, indicatorId = 0x1000002;

	private List<View> pageViews = null;

	/**
	 * Its queued callbacks are cleared by cancelAnimations and releaseResources; nothing in this
	 * class posts to it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * When true, the indicator is hidden while the last page is showing; it is set only by
	 * enableIndicatorHidingOnLastPage.
	 */
	private boolean indicatorHiddenOnLast = false;

	/**
	 * Must match the three pages added in initViews, because pageCount - 1 is treated as the last
	 * page both for hiding the indicator and for starting the third guide.
	 */
	private int pageCount = 3;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			ViaFlyLog.debug("NewUserGuideViewNewVersion", "position " + position);
			// Keeps currentPosition, the indicator and the pager on the same page index.
			currentPosition = position;
			indicator.setCurrentIndex(position);
			viewPager.setCurrentItem(position);

			// Ensure indicator visibility
			if (indicatorHiddenOnLast) {
				// Without the flag the indicator's visibility is left as it is. With the flag and
				// pageCount 3, position 2 hides the indicator and positions 0 and 1 show it.
				if (position == pageCount - 1) {
					indicator.setVisibility(View.INVISIBLE);
				} else {
					indicator.setVisibility(View.VISIBLE);
				}
			}
			
			// Stops every guide and clears handler callbacks first, so the previous page's guide
			// does not keep running next to the new one.
			cancelAnimations();
			if(position==0){
				startIvpUnlockGuide();
			}else if(position==1){
				startCallGuide();
			}else if(position == pageCount-1){
				startGotoAppGuide();
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public NewUserGuideViewNewVersion(Context context) {
		this(context, null);
	}
	
	public NewUserGuideViewNewVersion(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Builds the pages in display order; each gets a guide view in its own mode, a title, a
	 * subtitle and a pair of start and end background colours. The first two pages show their
	 * extra view and the third hides it. List index 0 to 2 is the pager order, so it must match
	 * the switch in startCurrentGuide.
	 */
	private void initViews(Context context) {
		viewPager = new ViewPager(context);
		// Init pages
		pageViews = new ArrayList<View>();
		
		firstPage = new UserGuidePageViewNewVersion(context);
		ivpUnlockGuide = new UserGuideMainViewNewVersion(context, UserGuideMainViewNewVersion.GuideMode.ivpUnlock);
		firstPage.setTitle("用你的声音解锁手机");
		firstPage.setSubtitle("亮屏直接说“解锁手机”");
		
		firstPage.setBackgroundStartColor(-16747546);
		firstPage.setBackgroundEndColor(-8472595);
		firstPage.addView(ivpUnlockGuide);
		firstPage.showExtraView();
		pageViews.add(firstPage);
		
		secondPage = new UserGuidePageViewNewVersion(context);
		callGuide = new UserGuideMainViewNewVersion(context, UserGuideMainViewNewVersion.GuideMode.voiceCall);
		secondPage.setTitle("不解锁语音拨号");
		secondPage.setSubtitle("亮屏直接说“打电话给小明”");
		
		secondPage.setBackgroundStartColor(-16757285);
		secondPage.setBackgroundEndColor(-11948602);
		secondPage.addView(callGuide);
		secondPage.showExtraView();
		pageViews.add(secondPage);
		
		thirdPage = new UserGuidePageViewNewVersion(context);
		gotoAppGuide = new UserGuideMainViewNewVersion(context, UserGuideMainViewNewVersion.GuideMode.unlockGuide);
		thirdPage.addView(gotoAppGuide);
		thirdPage.setTitle("锁屏语音打开应用");
		thirdPage.setSubtitle("亮屏直接说“给我打开手电筒”");
		
		thirdPage.setBackgroundStartColor(-16740641);
		thirdPage.setBackgroundEndColor(-11577978);
		
		thirdPage.hideExtraView();
		pageViews.add(thirdPage);

		// Init ViewPager
		viewPager.setAdapter(new PageAdapter());
		// The guides start only from this listener's page changes or from startCurrentGuide.
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setId(viewPagerId);

		LayoutParams viewPageParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Init indicator
		indicator = new UserGuideIndicator(context);
		indicator.setGravity(Gravity.CENTER_HORIZONTAL);
		indicator.setId(indicatorId);
		LayoutParams indicatorParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The indicator's bottom edge lines up with the pager's bottom edge and is then lifted by
		// 8% of the screen width; on a 720 px wide screen that is (int) 57.6 = 57 px.
		indicatorParam.addRule(RelativeLayout.ALIGN_BOTTOM, viewPagerId);
		indicatorParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorParam.bottomMargin = (int) (LockerHelper2.getScreenWidth() * 0.08);

		// Add layout
		addView(viewPager, viewPageParam);
		addView(indicator, indicatorParam);
		// A clickable layout consumes the touches that reach it, so taps on the guide do not fall
		// through to views behind it.
		setClickable(true);
	}

	/**
	 * Children are detached first; releaseResources then stops the guides and drops the pager,
	 * indicator and page list.
	 */
	public void dismiss() {
		ViaFlyLog.debug("NewUserGuideViewNewVersion", "dismiss()");
		removeAllViews();
		releaseResources();
	}

	/**
	 * Each released field is nulled, so the null checks here and in the adapter skip it on a
	 * second call.
	 */
	private void releaseResources() {
		// The guides sit inside the page containers, so the loop below does not reach them.
		cancelAnimations();
		if (viewPager != null) {
			removeView(viewPager);
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (indicator != null) {
			indicator.release();
			indicator = null;
		}
		if (pageViews != null) {
			for (int i = 0; i < pageViews.size(); i++) {
				if(pageViews.get(i) instanceof ImageView){
					((ImageView) pageViews.get(i)).setImageDrawable(null);
				}else if(pageViews.get(i) instanceof UserGuideMainViewNewVersion){
					((UserGuideMainViewNewVersion) pageViews.get(i)).stop();
				}
				
			}
			pageViews = null;
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		if(gotoAppGuide!=null){
		}

	}

	/**
	 * Serves the prebuilt page views directly. instantiateItem adds the view for a position and
	 * returns that same view as the item key, which is why isViewFromObject compares by identity.
	 * destroyItem only removes the view from the pager and keeps it in the list for reuse.
	 */
	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports zero pages once releaseResources has nulled the list.
			return pageViews == null ? 0 : pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}
	

	private void startCallGuide(){
		if(callGuide!=null){
			ViaFlyLog.info("NewUserGuideViewNewVersion", "startCallGuide");
			callGuide.startGuide();

		}
	}
	
	private void startIvpUnlockGuide(){
		if(ivpUnlockGuide!=null){
			ViaFlyLog.info("NewUserGuideViewNewVersion", "startIVPUnlockGuide");
			ivpUnlockGuide.startGuide();
		}
	}
	
	private void startGotoAppGuide(){
		if(gotoAppGuide!=null){
			ViaFlyLog.info("NewUserGuideViewNewVersion", "startGotoAppGuide");
			gotoAppGuide.startGuide();
		}
	}
	
	/**
	 * Starts the guide animation of the current page.
	 */
	public void startCurrentGuide(){
		// A position other than 0, 1 or 2 starts nothing.
		switch (currentPosition) {
		case 0:
			startIvpUnlockGuide();
			break;
		case 1:
			startCallGuide();
			break;
		case 2:
			startGotoAppGuide();
			break;
		}
	}
	
	/**
	 * Stops all guide animations and pending callbacks.
	 */
	public void cancelAnimations(){
		ViaFlyLog.info("NewUserGuideViewNewVersion", "cancelAnimation");
		if(gotoAppGuide!=null){
			gotoAppGuide.stop();
		}
		if(callGuide!=null){
			callGuide.stop();
		}
		if(ivpUnlockGuide!=null){
			ivpUnlockGuide.stop();
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * The third page starts with its extra view hidden; this shows it.
	 */
	public void showLastPageExtraView(){
		thirdPage.showExtraView();
	}

	/**
	 * Hides the extra views that the first two pages show from the start.
	 */
	public void hideFirstPagesExtraView(){
		firstPage.hideExtraView();
		secondPage.hideExtraView();
		
	}

	/**
	 * Takes effect at the next page selection. If the last page is already showing, the indicator
	 * stays visible until the page changes.
	 */
	public void enableIndicatorHidingOnLastPage(){
		indicatorHiddenOnLast = true;
	}
}
