/*
 * Builds a three-page swipeable guide: each page is a SettingUserGuidePageView holding a
 * SettingUserGuideMainView animation, placed in a ViewPager with a dot indicator over the pager's
 * bottom edge. When a page is selected, the listener records the index, moves the indicator,
 * resets every guide and then starts the guide for that page. startCurrentGuide lets a caller
 * start the current page's guide directly. dismiss tears the view down and nulls the guides, so
 * later start calls do nothing. The page list is shared with the adapter, which reports zero pages
 * once the list has been released.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePageFactory;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 设置中的首次引导界面
 * 包含3页，IVP解锁，语音拨号，语音打开应用
 */
public class SettingUserGuideView extends RelativeLayout {
    private ViewPager viewPager;
    private UserGuideIndicator indicator;
    /**
     * Page containers in display order; the adapter serves pages from this list by position, and
     * it becomes null on release.
     */
    private List<View> pageViews;

    private SettingUserGuidePageView ivpUnlockPage;
    private SettingUserGuidePageView callPage;
    private SettingUserGuidePageView gotoAppPage;

    /**
     * Animated guides, one per page; each is added inside its page container and is the object
     * started and reset as pages change.
     */
    private SettingUserGuideMainView ivpUnlockGuide;
    private SettingUserGuideMainView callGuide;
    private SettingUserGuideMainView gotoAppGuide;

    /**
     * Index of the page last reported by the pager, read by startCurrentGuide; it starts at 0, the
     * first page.
     */
    private int currentPage;
    /**
     * Fixed at 3 to match the three pages built in initViews; pageCount - 1 marks the last page,
     * both for hiding the indicator and for starting the open-app guide.
     */
    private int pageCount;

    private int viewPagerId;
    private int indicatorId;

    /**
     * When true, the indicator is made invisible on the last page and visible again on any other
     * page; when false, its visibility is never changed here.
     */
    private boolean hideIndicatorOnLast;
    private Handler handler;

    public SettingUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);


        currentPage = 0;

        // Ids let RelativeLayout rules refer to the pager; the pager gets 1<<24|1 = 16777217 and
        // the indicator gets 1<<24|1<<1 = 16777218.
        viewPagerId = 1 << 24 | 1;
        indicatorId = 1 << 24 | 1 << 1;

        pageViews = null;
        pageCount = 3;

        handler = new Handler();

        hideIndicatorOnLast = false;

        initViews(context);
    }

    public SettingUserGuideView(Context context) {
        this(context, null);
    }

    /**
     * Builds each page by pairing a container with its guide mode, title, prompt and colours, then
     * appends it to pageViews; the order of appending is the page order, so indices 0, 1 and 2
     * must stay matched with the switch in startCurrentGuide and the checks in the page listener.
     */
    private void initViews(Context context) {
        viewPager = new ViewPager(context);
        pageViews = new ArrayList<View>();
        ivpUnlockPage = new SettingUserGuidePageView(context);
        ivpUnlockGuide = new SettingUserGuideMainView(context, SettingUserGuideMainView.GuideMode.ivpUnlock);
        ivpUnlockPage.setTitle("用你的声音解锁手机");
        ivpUnlockPage.setPrompt("亮屏直接说“解锁手机”");
        ivpUnlockPage.setTitleColor(0xff0073e6);
        ivpUnlockPage.setPageBackground(0xff7eb7ed);
        ivpUnlockPage.addView(ivpUnlockGuide);
        // The first two pages hide their button, while the last page hides its skip control
        // instead.
        ivpUnlockPage.hideButton();
        pageViews.add(ivpUnlockPage);

        callPage = new SettingUserGuidePageView(context);
        callGuide = new SettingUserGuideMainView(context, SettingUserGuideMainView.GuideMode.voiceCall);
        callPage.setTitle("不解锁语音拨号");
        callPage.setPrompt("亮屏直接说“打电话给小明”");
        callPage.setTitleColor(0xff004ddb);
        callPage.setPageBackground(0xff49adc6);
        callPage.addView(callGuide);
        callPage.hideButton();
        pageViews.add(callPage);


        gotoAppPage = new SettingUserGuidePageView(context);
        gotoAppGuide = new SettingUserGuideMainView(context, SettingUserGuideMainView.GuideMode.unlockGuide);
        gotoAppPage.addView(gotoAppGuide);
        gotoAppPage.setTitle("锁屏语音打开应用");
        gotoAppPage.setPrompt("亮屏直接说“给我打开手电筒”");
        gotoAppPage.setTitleColor(0xff008edf);
        gotoAppPage.setPageBackground(0xff4f5586);
        gotoAppPage.hideSkip();
        pageViews.add(gotoAppPage);

        viewPager.setAdapter(new UserGuidePagerAdapter());
        // ViewPager does not report the first page as selected at startup, so page 0's guide
        // starts only through startCurrentGuide.
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setId(viewPagerId);
        RelativeLayout.LayoutParams pagerLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // The indicator comes from a factory for the setting-guide type, which sets its dot count;
        // selectPage ignores indices outside that count.
        indicator = GuidePageFactory.createIndicator(context, GuidePageFactory.GuideType.SETTING_UG);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        indicator.setId(indicatorId);
        RelativeLayout.LayoutParams indicatorLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning the indicator's bottom with the pager's bottom lays it over the pages; the
        // margin below lifts it by 8% of the screen's long side, e.g. 1920 px gives (int)(1920 *
        // 0.08) = 153 px.
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, viewPagerId);
        indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayoutParams.bottomMargin = (int) (LockerHelper2.getScreenLongSide() * 0.08);

        addView(viewPager, pagerLayoutParams);
        addView(indicator, indicatorLayoutParams);

        // Being clickable, this view consumes touches so they do not reach views behind it.
        setClickable(true);
    }

    /**
     * Removes every child first and then releases resources, leaving the view empty.
     */
    public void dismiss() {
        ViaFlyLog.debug("NewUserGuideViewNewVersion", "dismiss()");
        removeAllViews();
        release();
    }

    private void release() {
        // The guides sit inside the page containers, so the loop below does not reach them.
        cancelAnimation();
        // The pager is detached and emptied so it no longer holds the page views.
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
                if (pageViews.get(i) instanceof ImageView) {
                    ((ImageView) pageViews.get(i)).setImageDrawable(null);
                } else if (pageViews.get(i) instanceof SettingUserGuideMainView) {
                    ((SettingUserGuideMainView) pageViews.get(i)).resetGuide();
                }
            }
            // With the list nulled, the adapter's getCount returns 0.
            pageViews = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // With the guides nulled, later start and cancel calls skip them through their null
        // checks.
        gotoAppGuide = null;
        callGuide = null;
        ivpUnlockGuide = null;
    }

    /**
     * Each start helper checks its guide for null because dismiss may already have cleared it.
     */
    private void startCallGuide() {
        if (callGuide != null) {
            ViaFlyLog.info("NewUserGuideViewNewVersion", "startCallGuide");
            callGuide.startGuide();
        }
    }

    private void startIVPUnlockGuide() {
        if (ivpUnlockGuide != null) {
            ViaFlyLog.info("NewUserGuideViewNewVersion", "startIVPUnlockGuide");
            ivpUnlockGuide.startGuide();
        }
    }

    private void startGotoAppGuide() {
        if (gotoAppGuide != null) {
            ViaFlyLog.info("NewUserGuideViewNewVersion", "startGotoAppGuide");
            gotoAppGuide.startGuide();
        }
    }

    /**
     * Starts only the guide for currentPage; values outside 0 to 2 start nothing. Before any
     * swipe, currentPage is 0, so this starts the first page's guide.
     */
    public void startCurrentGuide() {
        switch (currentPage) {
            case 0:
                startIVPUnlockGuide();
                break;
            case 1:
                startCallGuide();
                break;
            case 2:
                startGotoAppGuide();
                break;
            default:
                break;

        }
    }

    /**
     * Resets all three guides, not only the current one, and drops every pending handler message;
     * the page listener calls this before starting the new page's guide so that the guide of the
     * page being left is stopped.
     */
    public void cancelAnimation() {
        ViaFlyLog.info("NewUserGuideViewNewVersion", "cancelAnimation");
        if (gotoAppGuide != null) {
            gotoAppGuide.resetGuide();
        }

        if (callGuide != null) {
            callGuide.resetGuide();
        }

        if (ivpUnlockGuide != null) {
            ivpUnlockGuide.resetGuide();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Takes effect from the next page selection; this call does not change the indicator's current
     * visibility.
     */
    public void hideIndicatorOnLastPage() {
        hideIndicatorOnLast = true;
    }

    /**
     * 对引导页做监听，切换页面时开始对应页面的动画
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ViaFlyLog.debug("NewUserGuideViewNewVersion", "position " + position);
            currentPage = position;
            indicator.selectPage(position);
            viewPager.setCurrentItem(position);

            //如果是最后一页
            if (hideIndicatorOnLast) {
                // With pageCount 3, position 2 hides the indicator and positions 0 or 1 show it.
                if (position == pageCount - 1) {
                    indicator.setVisibility(INVISIBLE);
                } else {
                    indicator.setVisibility(VISIBLE);
                }
            }


            cancelAnimation();

            // Position 2 is caught by the pageCount - 1 check; any other position starts no guide.
            if (position == 0) {
                startIVPUnlockGuide();
            } else if (position == 1) {
                startCallGuide();
            } else if (position == pageCount - 1) {
                startGotoAppGuide();
            }
        }
    };

    //首次引导的布局适配器
    class UserGuidePagerAdapter extends PagerAdapter {

        private UserGuidePagerAdapter() {
        }

        @Override
        public int getCount() {
            // Returns 0 after release, when pageViews is null, so the pager has no pages to show.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, because instantiateItem returns the view
            // itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result, POSITION_UNCHANGED, keeps existing pages in place when the data
            // set is reported as changed.
            return super.getItemPosition(object);
        }

        /**
         * Removes the page from the pager without destroying it; the page stays in pageViews and
         * is added back by instantiateItem.
         */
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
}
