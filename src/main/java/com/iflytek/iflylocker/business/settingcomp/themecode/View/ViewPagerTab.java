/*
 * Draws a tab highlight that fills one third of this view's width and slides across it in step
 * with a three-page pager. ContentView feeds it page scroll positions through scrollToPage.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewPagerTab extends ViewGroup {
    private int viewWidth;
    private int viewHeight;
    private Scroller scroller;
    private Context context;

    public ViewPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scroller = new Scroller(this.context);
    }

    /**
     * Only the first child is laid out, in the left third; any other children get no layout.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, viewWidth / 3, viewHeight);
        }
    }

    /**
     * Records the sizes from the measure specs, and onLayout and scrollToPage divide the width by
     * three.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Advances any running Scroller animation one frame and requests another redraw until it
     * finishes.
     */
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * A negative scroll moves the content right. With width 900, page 1 and offset 0.5, the scroll
     * is -300 - 150 = -450, which places the bar at x 450 to 750, halfway between the second and
     * third tabs.
     */
    public void scrollToPage(int position, float positionOffset, int positionOffsetPixels) {
        scrollTo(-position * viewWidth / 3 - Math.round(viewWidth * positionOffset / 3), 0);
    }


}
