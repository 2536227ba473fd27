/*
 * A toggle switch view: a round Ball child slides along a horizontal track that the parent draws,
 * and the stretch of track left of the ball is painted in a highlight color. The ball's left x,
 * lastX, is the shared state. onLayout snaps it to one end, the animator (through setT) or
 * setCheck moves it, and onDraw paints the track up to it and places the ball there. A tap flips
 * check, slides the ball and calls the listener shortly after, while setCheck changes the state
 * without calling the listener.
 */
package com.iflytek.iflylocker.common.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.common.material.utils.Utils;
import com.iflytek.lockscreen.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import unnamed.LockerHelper2;

public class MaterialSwitch extends CustomView {

    private Ball ball;
    /**
     * Fill color of the checked ball's shape layer; the android background attribute or
     * setBackgroundColor can replace this default.
     */
    int backgroundColor = Color.parseColor("#ffc107");
    int ball_gray_back_ground_color = 0xFFDCDCDC;
    int line_gray_back_ground_color = 0xFFE5E5E5;
    int line_light_bg_color = 0xFFFFE69C;

    /**
     * Checked state; Ball.changeBackground and onLayout read it to choose the ball's drawable and
     * its end position.
     */
    boolean check = false;
    /**
     * Left x of the ball in this view's coordinates, between ball.xIni (0) and ball.xFin; onDraw
     * both ends the highlight line here and moves the ball here.
     */
    private float lastX = 0;
    private static final String TAG = "CustomSwitch";
    private Paint linePaint;
    private Paint coverPaint;

    private OnSwitchStateChangeListener mSwitchListener;

    public MaterialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributeSet(attrs);
        initPaint();
    }

    public MaterialSwitch(Context context) {
        this(context, null);
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(line_gray_back_ground_color);
        // Both paints get the same stroke width so the highlight line lies exactly over the gray
        // track.
        linePaint.setStrokeWidth(LockerHelper2.dipToPx(2.0f));
        coverPaint = new Paint();
        coverPaint.setAntiAlias(true);
        coverPaint.setStrokeWidth(LockerHelper2.dipToPx(2.0f));
        coverPaint.setColor(line_light_bg_color);
    }

    private void setAttributeSet(AttributeSet attrs) {

        setBackgroundResource(R.drawable.material_background_transparent);
        setMinimumHeight(Utils.dpToPx(48.0f, getResources()));
        setMinimumWidth(Utils.dpToPx(50.0f, getResources()));

        ball = new Ball(getContext());
        // The ball is a fixed 20dp square; its measured width later sets the track ends and how
        // far it travels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(20.0f, getResources()), Utils.dpToPx(20.0f, getResources()));

        // The ball is centered vertically.
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ball.setLayoutParams(params);

        addView(ball);
        if (attrs != null) {
            // The app-namespace check attribute sets the starting state, which onLayout uses to
            // place the ball at the matching end.
            check = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "check", false);
            // A color resource reference wins; otherwise a literal color string is parsed. Either
            // way only the checked ball tint changes, through the override below.
            int backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (backgroundResId != -1)
                setBackgroundColor(getResources().getColor(backgroundResId));
            else {
                String background = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
                if (background != null)
                    setBackgroundColor(Color.parseColor(background));
            }

        }
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    class Ball extends View {
        /**
         * Left-x limits of the ball's travel, set in onLayout.
         */
        float xIni, xFin;

        public Ball(Context context) {
            this(context, null);
        }

        public Ball(Context context, AttributeSet attrs) {
            super(context, attrs);
            setBackgroundResource(R.drawable.material_bg_switch_uncheck);
        }


        /**
         * Swaps the ball drawable to match check; the checked drawable is a layer list whose shape
         * layer is recolored with backgroundColor each time, so a color set later shows on the
         * next check.
         */
        public void changeBackground() {

            if (check) {
                // 选中
                setBackgroundResource(R.drawable.material_bg_switch_check);
                LayerDrawable bgDrawable = (LayerDrawable) getBackground();
                GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.switch_check_bg_shape);
                if (shape != null) {
                    shape.setColor(backgroundColor);
                }

            } else {
                //未选中
                setBackgroundResource(R.drawable.material_bg_switch_uncheck);
            }
        }

        /**
         * With actionFromUser, animates lastX from where it is to the target end over 80ms through
         * the "t" property, which the animator applies by calling setT; otherwise it jumps lastX
         * to that end and redraws once.
         */
        public void animateCheck(boolean actionFromUser) {

            changeBackground();

            if (actionFromUser) {
                ObjectAnimator an = null;
                if (check)
                    an = ObjectAnimator.ofFloat(MaterialSwitch.this, "t", lastX, xFin);
                else
                    an = ObjectAnimator.ofFloat(MaterialSwitch.this, "t", lastX, xIni);

                an.setDuration(80);
                an.start();
            } else {
                if (check)
                    lastX = xFin;
                else
                    lastX = xIni;
                MaterialSwitch.this.invalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ball.xIni = 0;
        // The ball's right end: a 150px wide switch with a 60px ball gives xFin 90, so the ball
        // sits flush with the right edge.
        ball.xFin = (getWidth() - (ball.getWidth()));
        // Snapping lastX here places the ball at the end matching check after every layout pass,
        // including the first, before which the ends are not known.
        if (check)
            lastX = ball.xFin;
        else
            lastX = ball.xIni;
        Log.d(TAG, "onLayout called !! ball.xIni : " + ball.xIni + " ball.xFin : " + ball.xFin);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Only UP toggles; a cancelled gesture (a parent took it over) leaves the state alone.
            case MotionEvent.ACTION_UP:
                check = !check;
                ball.animateCheck(true);
                // The listener fires 100ms after the tap, after the 80ms slide, and reads check at
                // that moment.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwitchListener != null)
                            mSwitchListener.onSwitchChange(MaterialSwitch.this, check);
                    }
                }, 100);
                break;

            default:
                break;
        }
        // Returning true for every action, DOWN included, is what lets the later UP arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Gray track from the ball's center at the left end to its center at the right end; for
        // width 150 and ball 60 this is x 30 to 120.
        canvas.drawLine(ball.getWidth() / 2.0f, getHeight() / 2.0f, getWidth() - (ball.getWidth() / 2.0f), getHeight() / 2.0f, linePaint);
        // Highlight from the left track end to lastX, the ball's left edge: checked, in the
        // example above it covers 30 to 90; unchecked it runs from 30 back to 0, under the ball.
        canvas.drawLine(ball.getWidth() / 2.0f, getHeight() / 2.0f, lastX, getHeight() / 2.0f, coverPaint);
        // The ball is moved while drawing, so each invalidate from setT or animateCheck
        // repositions it.
        ViewHelper.setX(ball, lastX);
    }

    /**
     * Posting defers the change until queued work such as a pending layout has run; no animation
     * plays and the listener is not called.
     */
    public void setCheck(final boolean check) {
        final boolean newState = check;
        post(new Runnable() {
            @Override
            public void run() {
                changeCheck(newState);
            }
        });
    }

    private void changeCheck(boolean check) {
        // Setting the state it already has does nothing.
        if (this.check != check) {
            this.check = check;
            ball.animateCheck(false);
        }
    }

    public boolean getCheck() {
        return check;
    }

    /**
     * Setter for the animator's "t" property; t is the ball's left x.
     */
    public void setT(float t) {
        lastX = t;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchStateChangeListener switchListener) {
        mSwitchListener = switchListener;
    }


    public interface OnSwitchStateChangeListener {
        void onSwitchChange(MaterialSwitch switchView, boolean isChecked);
    }

}
