/*
 * A container that paints a filled ripple circle from the point where a touch was lifted, and
 * delivers its click only after that circle has grown past its target radius. onTouchEvent records
 * the lift point and the starting radius. onDraw grows the radius by rippleSpeed per frame through
 * needDrawCircle and keeps invalidating. needDrawCircle clears the state and calls the stored
 * listener when the ripple ends. A negative lastX or lastY means no ripple is running.
 */
package com.iflytek.iflylocker.common.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.iflylocker.common.material.utils.Utils;

import unnamed.ViaFlyLog;

public class RippleRelativeLayout extends CustomView {

    private static final String TAG = "RippleRelativeLayout";
    /**
     * 上一次点击的 X , Y 坐标
     */
    private float lastX = -1;
    private float lastY = -1;
    private float radius = -1;
    private Paint mCirclePaint;
    /**
     * 控制波纹的个数,越多,波纹扩散开所需的时间越长,视觉上越不明显
     */
    private int rippleSize = 5;
    /**
     * 波纹的扩散速度,越大扩散速度越快,波纹的个数越少,默认是20.0f
     */
    private float rippleSpeed = 20.0f;

    private float longestRadius = -1;  //点击点离边界中较长的那个
    private int backgroundColor;
    /**
     * 0 means unset: the first ripple then derives it from backgroundColor via
     * Utils.makePressColor and keeps it.
     */
    private int rippleColor;//波纹颜色
    /**
     * Held here instead of passed to the superclass, so clicks come only from a finished ripple.
     */
    private View.OnClickListener clickListener;


    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Enables onDraw, which a ViewGroup skips by default, so the ripple is painted.
        setWillNotDraw(false);
        setAttributes(attrs);
        initPaint();
    }

    public RippleRelativeLayout(Context context) {
        this(context, null);
    }


    private void initPaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    protected void setAttributes(AttributeSet attrs) {
        if (attrs != null) {

            int backgroundResId = attrs.getAttributeResourceValue(Utils.ANDROIDXML, "background", -1);
            if (backgroundResId != -1)
                setBackgroundColor(getResources().getColor(backgroundResId));
            else {
                String background = attrs.getAttributeValue(Utils.ANDROIDXML, "background");
                if (background != null)
                    setBackgroundColor(Color.parseColor(background));
                else {
                    // With no background attribute, this reapplies the current field value, which
                    // nothing has assigned yet during construction, so it is 0.
                    setBackgroundColor(backgroundColor);
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Losing focus clears the touch point, which stops any running ripple and drops its
        // pending click, since needDrawCircle then returns false without calling the listener.
        if (!gainFocus) {
            lastX = -1;
            lastY = -1;
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        ViaFlyLog.debug(TAG, "onTouchEvent | action : " + action);
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                //被取消时不触发波纹和点击
                break;
            case MotionEvent.ACTION_UP:
                //当前被抬起
                lastX = x;
                lastY = y;
                ViaFlyLog.debug(TAG, "onTouchEvent | action : " + action + " x: " + x + " y: " + y);
                // The starting radius is a fraction of the height: height 100 with rippleSize 5
                // starts at 20.
                radius = getHeight() / (rippleSize * 1.0f);
                longestRadius = -1;
                int width = getWidth();
                int height = getHeight();
                ViaFlyLog.debug(TAG, "onTouchEvent | action " + action + " width: " + width + " height:" + height);
                // Utils decides whether the lift point starts a ripple; if not, the point is
                // cleared so neither a ripple nor a click follows.
                if (Utils.invalidataAfterTouch(lastX, lastY, getWidth(), getHeight())) {
                    if (rippleColor == 0) {
                        rippleColor = Utils.makePressColor(backgroundColor);
                    }
                    mCirclePaint.setColor(rippleColor);
                    // The radius the circle must pass before the ripple ends, computed by Utils
                    // from the point and the view size.
                    longestRadius = Utils.computeLongestRadius(lastX, lastY, getWidth(), getHeight(), 0);
                    invalidate();
                    ViaFlyLog.debug(TAG, "invalidate !!");
                } else {
                    lastX = -1;
                    lastY = -1;
                }

                break;
        }

        // Always consumes the event so UP reaches this view. ACTION_CANCEL does not count as a click.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = getHeight();
        int width = getWidth();
        ViaFlyLog.debug(TAG, "onLayout | height : " + height + " width : " + width);
        // Recomputed after layout since the height may have changed; the next touch sets it again
        // anyway.
        radius = getHeight() / (rippleSize * 1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDrawCircle()) {
            drawCircle(canvas);
            // Invalidating from onDraw drives the animation one step per frame until
            // needDrawCircle returns false.
            invalidate();
        }
    }

    private boolean needDrawCircle() {
        if (lastX < 0 || lastY < 0) {
            return false;
        } else {
            // Each call grows the radius, so it runs once per frame. For example, a start of 20,
            // speed 20 and longest 200 draws radii 40 to 200 over nine frames, and the click fires
            // on the tenth call at 220.
            radius += rippleSpeed;
            ViaFlyLog.debug(TAG, "needDrawCircle | radius :" + radius + " rippleSpeed : " + rippleSpeed + " longestRadius : " + longestRadius);
            if (radius > longestRadius) {
                longestRadius = -1;
                lastX = -1;
                lastY = -1;
                // The click is delivered here, when the ripple ends, not when the finger lifts.
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                ViaFlyLog.debug(TAG, "needDrawCircle | false");
                return false;
            } else {
                return true;
            }
        }
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(lastX, lastY, radius, mCirclePaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Setting a listener also makes the view clickable.
        if (!isClickable()) {
            setClickable(true);
        }
        clickListener = l;
    }

    public void setRippleSize(int rippleSize) {
        this.rippleSize = rippleSize;
    }

    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    public void setRippleColor(int color) {
        rippleColor = color;
    }

}
