/*
 * Abstract custom view that draws a ripple circle from the point where a touch ends or is
 * cancelled. onTouchEvent stores that point and a starting radius. When Utils accepts the point,
 * it also stores a press colour and the largest radius. onDraw then calls needDrawCircle, which
 * grows the radius by rippleSpeed each frame, and keeps invalidating until the radius passes that
 * largest radius.
 */
package com.iflytek.iflylocker.common.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.iflytek.iflylocker.common.material.utils.Utils;

/**
 * 控件基础封装: 波纹相关的封装
 */
public abstract class MaterialAbsButton extends CustomView {

    private static final String TAG = "CustomView";
    private Paint circlePaint;
    private float lastX;
    private float lastY;
    private float longestRadius;
    private float radius;
    protected int backgroundColor;
    private int rippleColor;
    private OnClickListener clickListener;
    /**
     * Pixels added to the radius on each drawn frame; rippleSize divides the height to get the
     * starting radius, so a height of 90 starts at 30.
     */
    protected float rippleSpeed = 30;
    protected float rippleSize = 3;

    /**
     * setAttributeSet runs before initPaint, so subclasses must not use circlePaint while parsing
     * attributes.
     */
    public MaterialAbsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributeSet(attrs);
        initPaint();
    }

    /**
     * 解析xml属性值,子类继承实现
     * @param attrs
     */
    protected abstract void setAttributeSet(AttributeSet attrs);

    private void initPaint() {

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // 手指抬起或取消时从触点开始绘制波纹
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = x;
                lastY = y;
                radius = getHeight() / rippleSize;
                longestRadius = -1;

                if (Utils.invalidataAfterTouch(lastX, lastY, getWidth(), getHeight())) {
                    rippleColor = Utils.makePressColor(backgroundColor);
                    circlePaint.setColor(rippleColor);
                    longestRadius = Utils.computeLongestRadius(lastX, lastY, getWidth(), getHeight(), 0);
                    Log.d(TAG, "onTouchEvent | longestRadius : " + longestRadius);
                    invalidate();
                } else {
                    // Negative coordinates make needDrawCircle return false, so no ripple is drawn
                    // for this touch.
                    lastX = -1;
                    lastY = -1;
                }
                break;
        }
        // Returning true for every event, touch-down included, keeps the rest of the gesture
        // coming to this view so ACTION_UP arrives here.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needDrawCircle()) {
            drawCircle(canvas);
            invalidate();
        }
    }

    /**
     * Advances radius as a side effect, so it must run once per frame: with radius 30, speed 30
     * and largest radius 100, frames draw at 60 and 90 and stop at 120. It calls clickListener,
     * when non-null, on each frame that draws.
     */
    private boolean needDrawCircle() {
        boolean r = false;
        if (lastX < 0 || lastY < 0) {
            r = false;
        } else {
            radius += rippleSpeed;
            if (radius > longestRadius) {
                r = false;
            } else {
                if(clickListener != null) {
                    clickListener.onClick(this);
                }
                r = true;
            }
        }
        return r;
    }


    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(lastX, lastY, radius, circlePaint);
    }
}
