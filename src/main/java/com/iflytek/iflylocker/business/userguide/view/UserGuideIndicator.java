/*
 * Shows one dot per page in a horizontal row and marks the selected page by swapping that dot's
 * image between the normal and selected drawables. The shorter constructors funnel into the full
 * one, defaulting to 3 dots of 20 x 20 dp with 6 dp spacing, and the dots are built at once with
 * the first one selected. release removes and clears the dots.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/**
 * 指示器小点
 */
public class UserGuideIndicator extends LinearLayout {

    private int pageNum;
    private Context context;
    /**
     * Kept in page order so selectPage can reach a dot by index; null after release.
     */
    private ImageView[] dots;
    private int normalResId;
    private int selectResId;
    private int dotWidth;
    private int dotHeight;
    private int dotSpace;

    public UserGuideIndicator(Context context) {
        this(context, 3);
    }

    public UserGuideIndicator(Context context, int pageNum) {
        this(context, pageNum, R.drawable.userguide_small_circle,
                R.drawable.userguide_big_circle, 20, 20, 6);
    }

    public UserGuideIndicator(Context context, int pageNum, int normalResId,
                              int selectResId, int dotWidth, int dotHeight, int dotSpace) {
        this(context, null, pageNum, normalResId,
                selectResId, dotWidth, dotHeight, dotSpace);
    }

    public UserGuideIndicator(Context context, AttributeSet attrs, int pageNum, int normalResId, int selectResId, int dotWidth, int dotHeight, int dotSpace) {
        super(context, attrs);
        this.context = context;
        this.pageNum = pageNum;
        // The array is sized before createDots fills it, one slot per page.
        dots = new ImageView[pageNum];
        this.normalResId = normalResId;
        this.selectResId = selectResId;
        this.dotWidth = dotWidth;
        this.dotHeight = dotHeight;
        this.dotSpace = dotSpace;
        createDots();
    }

    private void createDots() {
        for (int i = 0; i < pageNum; i++) {
            //创建ImageView
            final ImageView imageView = new ImageView(context);
            LayoutParams lp = new LayoutParams(LockerHelper2.dpToPx((float) dotWidth), LockerHelper2.dpToPx((float) dotHeight));

            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Every dot gets a left margin of dotSpace and the last dot also gets a right margin,
            // so the spacing is even at both ends: 3 dots of 20 dp with 6 dp gaps take 3 * 20 + 4
            // * 6 = 84 dp.
            if (i == pageNum - 1) { // 最后一个
                lp.leftMargin = LockerHelper2.dpToPx((float) dotSpace);
                lp.rightMargin = LockerHelper2.dpToPx((float) dotSpace);
            } else {
                lp.leftMargin = LockerHelper2.dpToPx((float) dotSpace);
                lp.rightMargin = 0;
            }


            //设置图片
            if (i != 0) {
                imageView.setImageResource(normalResId);
            } else {
                imageView.setImageResource(selectResId);
            }

            dots[i] = imageView;
            addView(imageView, lp);
        }
    }

    /**
     * Indices outside 0 to pageNum - 1 are ignored; otherwise the chosen dot gets the selected
     * image and every other dot gets the normal one.
     */
    public void selectPage(int index) {
        if (index >= pageNum || index <= -1) {
            return;
        }
        dots[index].setImageResource(selectResId);
        for (int i = 0; i < pageNum; i++) {
            if (i != index) {
                dots[i].setImageResource(normalResId);
            }
        }
    }

    /**
     * Detaches the dots and drops their drawables; dots is null afterwards.
     */
    public void release() {
        removeAllViews();
        for (int i = 0; i < pageNum; i++) {
            dots[i].setImageDrawable(null);
            dots[i] = null;
        }
        dots = null;
    }
}
