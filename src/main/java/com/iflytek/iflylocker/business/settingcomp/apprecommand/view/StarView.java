/*
 * Renders a row of five star icons in a horizontal layout, with lit stars first and dim stars
 * after, to show a grade from 0 to 5. Each setGrade call removes the old children and rebuilds the
 * row from the star width and margin held in the fields, so setStarWidth only takes effect on the
 * next setGrade call.
 */
package com.iflytek.iflylocker.business.settingcomp.apprecommand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/**
 * 五星等级展示
 */
public class StarView extends LinearLayout {

    /**
     * Both sizes are scaled from a 720-pixel reference width. On a 1080-pixel-wide screen the star
     * is 1080*28/720 = 42 px and the margin below is 1080*3/720 = 4 px after integer division.
     */
    private int starWidth = LockerHelper2.getScreenWidth() * 28 / 720;
    private int starMargin = LockerHelper2.getScreenWidth() * 3 / 720;

    private Context context;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StarView(Context context) {
        this(context, null);
    }

    public void setStarWidth(int starWidth) {
        this.starWidth = starWidth;
    }

    /**
     * 设置等级
     * 
     * @param grade 0-5
     */
    public void setGrade(int grade) {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        // Out-of-range grades are clamped, so 7 draws five lit stars and -2 draws five dim ones;
        // the two loops together always add exactly five children.
        if (grade > 5) {
            grade = 5;
        } else if (grade < 0) {
            grade = 0;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                starWidth, LayoutParams.MATCH_PARENT);
        lp.setMargins(starMargin, 0, starMargin, 0);
        for (int i = 0; i < grade; i++) {
            this.addView(createStarImage(true), lp);
        }
        for (int i = grade; i < 5; i++) {
            this.addView(createStarImage(false), lp);
        }
    }

    /**
     * 创建星级图标
     */
    private ImageView createStarImage(boolean starIsLight) {
        ImageView iv = new ImageView(context);
        if (starIsLight) {
            iv.setImageResource(R.drawable.app_recommend_star_nor);
        } else {
            iv.setImageResource(R.drawable.app_recommend_star_dis);
        }
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }
}
