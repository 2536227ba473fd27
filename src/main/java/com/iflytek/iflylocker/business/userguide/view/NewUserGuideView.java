/*
 * Hosts a first-run guide as a three-page ViewPager with a page indicator over it. Page 0 holds a
 * LockerMainGuideView in ivpUnlock mode, page 1 one in voiceCall mode, and page 2 the unlock-zone
 * guide. On every page change, all three demos are stopped and only the selected page's demo is
 * started, so one runs at a time. The page views are built once, kept in a list and handed to the
 * pager by the adapter.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.inittialsetting.InitialSettingAdaptation;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViaFlyLog;

public class NewUserGuideView extends RelativeLayout {
    private static final String TAG = "NewUserGuideView";

    private ViewPager pager;
    private int currentPage = 0;
    /**
     * The indicator's ALIGN_TOP rule finds the pager through this id.
     */
    private int pagerId = 1;
    private int indicatorId = 2;
    private UserGuideIndicator indicator;
    private List<View> pages = null;
    private UserGuidePage1View voiceCallPage;
    private UserGuidePage1View ivpPage;
    private UserGuidePage3View quickLaunchPage;
    private UnlockZoneGuideView unlockZoneGuide;
    private LockerMainGuideView voiceCallGuide;
    private LockerMainGuideView ivpGuide;
    /**
     * Must match the number of pages added in initViews; onPageSelected treats position pageCount
     * - 1 as the quick-launch page.
     */
    private int pageCount = 3;
    /**
     * Carries the delayed unlock-zone start so cancelAnimations can drop it.
     */
    private Handler handler = new Handler();

    public NewUserGuideView(Context context) {
        this(context, null);
    }

    public NewUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        pager = new ViewPager(context);

        pages = new ArrayList<View>();

        ivpPage = new UserGuidePage1View(context);
        ivpGuide = new LockerMainGuideView(context);
        ivpPage.addView(ivpGuide);
        ivpPage.setTitle("声纹解锁手机");
        ivpPage.setPrompt("声纹好比指纹，只有你的声音能解锁");
        pages.add(ivpPage);

        voiceCallPage = new UserGuidePage1View(context);
        voiceCallGuide = new LockerMainGuideView(context);
        voiceCallPage.setTitle("锁屏1秒拨号");
        voiceCallPage.setPrompt("点亮屏幕直接说“打电话给XXX”");
        voiceCallPage.addView(voiceCallGuide);
        pages.add(voiceCallPage);

        quickLaunchPage = new UserGuidePage3View(context);
        unlockZoneGuide = new UnlockZoneGuideView(context);
        quickLaunchPage.addView(unlockZoneGuide);
        quickLaunchPage.setTitle("快速启动常用应用");
        quickLaunchPage.setPrompt("您可以把常用的应用添加到锁屏上");
        pages.add(quickLaunchPage);

        pager.setAdapter(new GuidePagerAdapter());
        pager.setOnPageChangeListener(pageChangeListener);
        pager.setId(pagerId);
        indicator = new UserGuideIndicator(context);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        indicator.setId(indicatorId);
        RelativeLayout.LayoutParams indicatorParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParam.addRule(ALIGN_TOP, pagerId);
        indicatorParam.addRule(CENTER_HORIZONTAL);
        indicatorParam.topMargin = InitialSettingAdaptation.getsIndicatorTopMargin();
        // The indicator is added after the pager so it is drawn over the pages.
        addView(pager);
        addView(indicator, indicatorParam);
        // Clickable, so touches on this view are consumed here rather than passing to views behind
        // it.
        setClickable(true);
    }

    private void startVoiceCallGuide() {
        if (null != voiceCallGuide) {
            voiceCallGuide.startGuide(LockerMainGuideView.GuideMode.voiceCall);
        }
    }

    private void startIvpGuide() {
        if (null != ivpGuide) {
            ViaFlyLog.info(TAG, "startIVPUnlockGuide");
            ivpGuide.startGuide(LockerMainGuideView.GuideMode.ivpUnlock);
        }
    }

    /**
     * First visit initializes the unlock-zone guide; later visits reset it and stop its animation.
     * The animation start is delayed 600 ms through the shared handler, so a page change within
     * that time removes it in cancelAnimations.
     */
    private void startUnlockZoneGuide() {
        if (null != unlockZoneGuide) {
            if (!unlockZoneGuide.isInitialized()) {
                unlockZoneGuide.initialize();
            } else {
                unlockZoneGuide.reset();
                unlockZoneGuide.stopGuideAnimation();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockZoneGuide.startGuideAnimation();
                }
            }, 600);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            ViaFlyLog.debug(TAG, "onPageScrolled arg0 = " + arg0 + ", arg1 = " + arg1 + ", arg2 = " + arg2);
        }

        // Stops everything first, including steps the previous page had queued, then starts the
        // demo for the new position. The order of pages in initViews decides which guide each
        // position starts.
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            indicator.setCurrentPage(currentPage);
            pager.setCurrentItem(currentPage);
            cancelAnimations();
            if (position == 0) {
                startIvpGuide();
            } else if (position == 1) {
                startVoiceCallGuide();
            } else if (position == pageCount - 1) {
                startUnlockZoneGuide();
            }
        }
    };

    /**
     * Public, so the host can stop every demo at once. Each guide view's queued steps are cleared
     * by its stopGuide; removing the local handler's callbacks drops a pending unlock-zone start.
     */
    public void cancelAnimations() {
        ViaFlyLog.info(TAG, "cancelAnimation");
        if (null != unlockZoneGuide) {
            unlockZoneGuide.stopGuideAnimation();
        }
        if (null != voiceCallGuide) {
            voiceCallGuide.stopGuide();
        }
        if (null != ivpGuide) {
            ivpGuide.stopGuide();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Serves the prebuilt page views, so each page view is reused rather than recreated.
     * instantiateItem adds the stored view to the pager and returns it as its key, and
     * isViewFromObject compares by identity. destroyItem removes the view again, and the inherited
     * getItemPosition reports positions as unchanged.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

    }

}
