/*
 * Draws a translucent white pill-shaped slider near the bottom centre of the view, and nudges the
 * view with a short slide animation when it is tapped. The slider rectangle is computed from
 * ScreenParams sizes on the first draw and reused afterwards, and the animation is likewise built
 * on the first click.
 */
package com.iflytek.iflylocker.business.lockercomp.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ScreenParams;
import unnamed.SlideAnimation;
import unnamed.ScrollInterpolator;

public class MenuGuideView extends View implements View.OnClickListener {

    private Paint paint;
    private RectF sliderRect;
    private float cornerRadius;
    private SlideAnimation slideAnimation;

    public MenuGuideView(Context context) {
        super(context);
        initPaint();
        setOnClickListener(this);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // White at alpha 102 of 255, about 40 percent opacity.
        paint.setColor(Color.argb(102, 255, 255, 255));
    }

    private void computeSliderRect() {
        int ViewWidth = getWidth();
        int ViewHeight = getHeight();
        float sliderWidth = ScreenParams.getSliderWidth();
        float sliderHeight = ScreenParams.getSliderHeight();
        float sliderMarginBottom = ScreenParams.getSliderMarginBottom();
        // Centres the slider horizontally: with a 1080 px wide view and a 200 px slider, left is
        // 440 and right is 640. The bottom sits sliderMarginBottom above the view's bottom edge.
        float mRectLeft = (ViewWidth - sliderWidth) / 2;
        float mRectRight = mRectLeft + sliderWidth;
        float mRectBottom = ViewHeight - sliderMarginBottom;
        float mRectTop = mRectBottom - sliderHeight;
        sliderRect = new RectF(mRectLeft, mRectTop, mRectRight, mRectBottom);
        // Half the height turns the short ends into full semicircles.
        cornerRadius = sliderHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is computed once, so later size changes do not move the slider.
        if (sliderRect == null) {
            computeSliderRect();
        }
        canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void onClick(View v) {
        Log.d("DrawerGuideView", "onClick run");
        if (slideAnimation == null) {
            initSlideAnimation();
        }
        // A click while the animation runs is ignored; once the animation has ended it can be
        // replayed.
        if (!slideAnimation.hasStarted() || slideAnimation.hasEnded()) {
            startAnimation(slideAnimation);
        }
    }

    private void initSlideAnimation() {
        // Uses the height at the first click, so a 1200 px tall view gives a last argument of
        // -200.
        slideAnimation = new SlideAnimation(0, 0, 0, -getHeight() / 6.0F);
        slideAnimation.setDuration(500);
        slideAnimation.setInterpolator(new ScrollInterpolator());

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("DrawerGuideView", "onTouchEvent action = " + event.getAction());
        return super.onTouchEvent(event);
    }

}
