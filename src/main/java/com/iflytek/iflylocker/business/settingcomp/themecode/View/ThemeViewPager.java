/*
 * Extends ViewPager so that arrow-key paging responds only to the left and right focus directions.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ThemeViewPager extends ViewPager {
    private GestureDetector gestureDetector;

    public ThemeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(new HorizontalScrollListener());
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Only FOCUS_LEFT and FOCUS_RIGHT reach ViewPager's arrowScroll. Any other direction returns
     * false, so the pager reports up and down keys as unhandled.
     */
    @Override
    public boolean arrowScroll(int direction) {
        boolean result = false;
        switch (direction) {
            case FOCUS_LEFT:
                result = super.arrowScroll(direction);
                break;
            case FOCUS_RIGHT:
                result = super.arrowScroll(direction);
                break;
        }
        return result;
    }

    /**
     * Claims a scroll only when its horizontal distance exceeds its vertical one. Equal distances
     * count as vertical.
     */
    class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
