/*
 * Makes a ScrollView whose top header collapses as the user scrolls and whose ContentView shares
 * vertical drags with a GridView. onScrollChanged compares the offset t with headerRange: below
 * it, applyScrollOffset animates the header, logo and menu bar; at or above it, the scroll is
 * pinned to headerRange and the state becomes Close. onTouchEvent decides on each move whether the
 * drag scrolls this view or goes to the grid, using lastTouchX/lastTouchY and the childDispatching
 * flag. attachContent must run after inflation and before scrolling, because onScrollChanged uses
 * contentView and customView.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.View;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.iflytek.iflylocker.business.settingcomp.activity.RegisterCodeActivity;
import com.iflytek.lockscreen.R;
import com.nineoldandroids.view.ViewHelper;

import unnamed.GridViewCallback;
import unnamed.ViaFlyLog;
import unnamed.LayoutSizes;

public class PullLayout extends ScrollView implements GridViewCallback {
    private Context context;
    private View topView, contentSection;
    private ImageView logoView;
    private LinearLayout contentContainer;
    private ContentView contentView;
    private float lastTouchY = -1;
    private float lastTouchX = -1;
    private boolean atTop;
    /**
     * True while a forwarded gesture is open on the grid, meaning the grid has been sent a
     * relabelled ACTION_DOWN but not yet an ACTION_UP.
     */
    boolean childDispatching;
    private int logoOffset, headerRange, scrollThreshold;
    private GestureDetector gestureDetector;
    private boolean canScroll;
    public GridView gridView;
    private ImageView customView;
    /**
     * Open means the scroll is below headerRange and Close means it has reached it. lastState lets
     * onScrollChanged notify ContentView only when the state changes.
     */
    private PullState currentState = PullState.Open;
    private PullState lastState = PullState.Open;

    public PullLayout(Context context) {
        super(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(new ScrollGestureListener());
        this.canScroll = true;
        this.context = context;
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gives the header and headerRange the same LayoutSizes value, so the state flips to Close
     * exactly when the scroll equals the header height. scrollThreshold is the smallest top offset
     * of the grid's first child that still counts as the grid being at its top.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVerticalScrollBarEnabled(false);
        topView = findViewById(R.id.rl_top);
        contentSection = findViewById(R.id.ll_content);
        logoView = (ImageView) findViewById(R.id.tv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        params.height = LayoutSizes.getHeaderHeight();
        headerRange = LayoutSizes.getHeaderHeight();
        scrollThreshold = LayoutSizes.getScrollThreshold();
    }

    /**
     * Creates the ContentView with this layout as its GridViewCallback and adds it to the content
     * container. The custom image opens RegisterCodeActivity when clicked.
     */
    public void attachContent(Fragment mainFragment) {
        contentContainer = (LinearLayout) findViewById(R.id.ll_content);

        customView = (ImageView) findViewById(R.id.custom);
        customView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(RegisterCodeActivity.getStartIntent(null));
            }
        });

        contentView = new ContentView(context, this, mainFragment);
        contentContainer.addView(contentView);
    }

    /**
     * Records the touch-down point so the first move seen by onTouchEvent measures its delta from
     * it. Whether to intercept is left to ScrollView.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY(); // 保存Y坐标
                lastTouchX = event.getX();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        boolean handled = true;
        // A copy that can be relabelled and sent to the grid without changing the event ScrollView
        // receives. Every exit path recycles it.
        MotionEvent gridEvent = MotionEvent.obtain(event);
        switch (actionMasked) {
            // ACTION_DOWN clears any stale forwarding flag and then falls through to be handled
            // like a move.
            case MotionEvent.ACTION_DOWN:
                childDispatching = false;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY() - lastTouchY;
                float x = event.getX() - lastTouchX;
                float scrolly = getScrollY();
                // view移动的y坐标
                if (gridView != null && gridView.getChildAt(0) != null) {
                    int top = gridView.getChildAt(0).getTop();
                    int firstchild = gridView.getFirstVisiblePosition();
                    atTop = top >= scrollThreshold && firstchild == 0;
                    ViaFlyLog.debug("haizhang", "top" + top);
                } else {
                    atTop = true;
                }
                // The last position is updated before the checks, so each delta is measured only
                // from the previous event.
                lastTouchY = event.getY(); // 保存Y坐标

                lastTouchX = event.getX();
                Log.d("haizhang", "scrolly" + scrolly + "range" + headerRange);

                // Moves under 1 px, or more horizontal than vertical, are consumed here without
                // scrolling this view or the grid.
                if (Math.abs(y) < 1 || Math.abs(y) < Math.abs(x)) {
                    gridEvent.recycle();
                    return handled; // 移动未超过指定范围
                }
                // A downward drag while the grid is scrolled away from its top goes to the grid,
                // so the grid scrolls back first. The first forwarded event is relabelled
                // ACTION_DOWN so the grid starts a fresh gesture.
                if (gridView != null && y > 0 && !atTop) {
                    Log.d("haizhang", "downchildview");
                    if (!childDispatching) {
                        gridEvent.setAction(MotionEvent.ACTION_DOWN);
                        childDispatching = true;
                    }
                    gridView.dispatchTouchEvent(gridEvent);
                    gridEvent.recycle();
                    return true;
                }
                // Once the header is fully collapsed (scroll at or past headerRange), upward drags
                // scroll the grid instead of this view.
                if (gridView != null && y < 0 && scrolly >= headerRange) {// 向上滑
                    // dispatch
                    // event
                    // to
                    // gridview
                    Log.d("haizhang", "upchildview");
                    if (!childDispatching) {
                        gridEvent.setAction(MotionEvent.ACTION_DOWN);
                        childDispatching = true;
                    }
                    gridView.dispatchTouchEvent(gridEvent);
                    gridEvent.recycle();
                    return true;
                } else if (childDispatching) {
                    event.setAction(MotionEvent.ACTION_DOWN);
                    gridEvent.setAction(MotionEvent.ACTION_UP);
                    gridView.dispatchTouchEvent(gridEvent);
                    childDispatching = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends any forwarded gesture so the grid does not keep a touch open after the
                // finger lifts or the gesture is cancelled.
                if (childDispatching) {
                    gridEvent.setAction(MotionEvent.ACTION_UP);
                    gridView.dispatchTouchEvent(gridEvent);
                    childDispatching = false;
                }
                break;
            default:
                break;
        }
        gridEvent.recycle();
        handled = super.onTouchEvent(event);
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.d("haizhang", "ScrollChanged" + t);
        super.onScrollChanged(l, t, oldl, oldt);

        if (t >= headerRange) {
            // In the maximum scroll
            currentState = PullState.Close;
            if (currentState != lastState) {
                contentView.updateState(PullState.Close);
            }
            lastState = currentState;
        } else {
            currentState = PullState.Open;
            if (currentState != lastState) {
                contentView.updateState(PullState.Open);
            }
            lastState = currentState;
        }
        ViewHelper.setTranslationY(customView, t);
        // In the middle of the scroll
        if (t < headerRange && (gridView == null || atTop || t != headerRange)) {
            if (t < 0) {
                scrollTo(0, 0);
                smoothScrollTo(0, 0);
            } else {
                applyScrollOffset(t);
            }
        } else {
            scrollTo(0, headerRange);
            smoothScrollTo(0, headerRange);
        }
    }

    /**
     * Turns the offset into percent = t / headerRange. For example, headerRange 400 and t 100 give
     * 0.25, so the logo is scaled and faded to 0.75 and moved up by t/2 (integer division, 50)
     * plus logoOffset*0.75/2. The menu alpha becomes 50, and topView is shifted by t so it stays
     * fixed on screen.
     */
    private void applyScrollOffset(int t) {
        float percent = (float) t / (float) headerRange;
        ViewHelper.setTranslationY(topView, t);
        //内容页顶顶头
        ViewHelper.setTranslationY(contentSection, percent);
        ViewHelper.setScaleX(logoView, 1 - percent);
        ViewHelper.setScaleY(logoView, 1 - percent);
        ViewHelper.setAlpha(logoView, 1 - percent);
        ViewHelper.setTranslationY(logoView, -(t / 2 + logoOffset * (1 - percent) / 2));

        contentView.updateMenuAlpha(percent);
    }

    /**
     * Treats a scroll as usable only when its vertical distance is at least its horizontal one,
     * and records the result in canScroll.
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                canScroll = true;
            } else {
                canScroll = false;
            }
            Log.d("haizhang", "canScroll" + canScroll);
            return canScroll;
        }
    }

    @Override
    public void setGridView(GridView gridview) {
        this.gridView = gridview;
    }

    public enum PullState {
        Open, Close
    }

}
