/*
 * Row of page dots for the selected-apps pager, with one ImageView per page: the selected page
 * shows one drawable and the rest show another. resetPageCount tears the row down and rebuilds it,
 * while selectPage only swaps drawables and never adds or removes views. The default set-up is two
 * 9x9 dp dots spaced 10 dp apart, which makes the row 2*9 + 3*10 = 48 dp wide.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps.selectedview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/**
 * 当前页选定应用的指示器部件
 */
public class AppsSelectedIndicator extends LinearLayout {
    private Context context;
    private ImageView[] indicatorViews;
    private int pageCount;
    private int normalResId;
    private int selectedResId;
    private int itemWidth;
    private int itemHeight;
    private int itemSpace;

    public AppsSelectedIndicator(Context context) {
        this(context, null);
    }

    public AppsSelectedIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 2, R.drawable.shortcut_box_gray_circle_fill_bg,
                R.drawable.shortcut_box_yellow_circle_fill_bg, 9, 9, 10);
    }

    public AppsSelectedIndicator(Context context, AttributeSet attrs, int pageCount, int normalResId,
            int selectedResId, int itemWidth, int itemHeight, int itemSpace) {
        super(context, attrs);

        this.context = context;
        this.pageCount = pageCount;
        this.normalResId = normalResId;
        this.selectedResId = selectedResId;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemSpace = itemSpace;

        createIndicators();
    }

    private void createIndicators() {
        // Builds pageCount dots from the current size, spacing and drawable fields; with pageCount
        // 0 the array is empty and no view is added. Page 0 starts selected.
        indicatorViews = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LockerHelper2.dpToPx((float) itemWidth),
                    LockerHelper2.dpToPx((float) itemHeight));

            imageView.setScaleType(ImageView.ScaleType.CENTER);

            // Every dot gets itemSpace before it, and only the last also gets it after, so n dots
            // take n+1 gaps.
            if (i == (pageCount - 1)) { // 最后一个
                params.leftMargin = LockerHelper2.dpToPx((float) itemSpace);
                params.rightMargin = LockerHelper2.dpToPx((float) itemSpace);
            } else {
                params.leftMargin = LockerHelper2.dpToPx((float) itemSpace);
                params.rightMargin = 0;
            }

            if (i != 0) {
                imageView.setImageResource(normalResId);
            } else {
                imageView.setImageResource(selectedResId);
            }

            indicatorViews[i] = imageView;

            addView(imageView, params);
        }
    }

    // 调整指示点
    public void selectPage(int page) {
        // Out-of-range pages, including the -1 left by an empty pager, leave all dots unchanged.
        if ((page < pageCount) && (page > -1)) {
            indicatorViews[page].setImageResource(selectedResId);

            for (int i = 0; i < pageCount; i++) {
                if (i != page) {
                    indicatorViews[i].setImageResource(normalResId);
                }
            }
        }
    }

    public void clearIndicators() {
        removeAllViews();

        // Loops by the old pageCount, so it has to run before the count is replaced.
        for (int i = 0; i < pageCount; i++) {
            indicatorViews[i].setImageDrawable(null);
            indicatorViews[i] = null;
        }

        indicatorViews = null;
    }

    public void resetPageCount(int count) {
        // A zero or negative count leaves no dots. A later positive count rebuilds them from the
        // kept size and drawable settings.
        if (count <= 0) {
            clearIndicators();
            pageCount = count;
        } else {
            clearIndicators();
            pageCount = count;
            createIndicators();
        }
    }
}
