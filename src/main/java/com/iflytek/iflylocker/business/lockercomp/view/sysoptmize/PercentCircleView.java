/*
 * Draws a ring whose blue arc covers a given percentage, starting at the top and running
 * clockwise, with a faint white arc over the rest. The value is set at once with
 * updatePercentImmediately or animated from 0 with animatePercent, whose listener stores each
 * frame's value and redraws. Each draw takes the diameter from the view width and stretches the
 * canvas vertically so the ring fills the height.
 */
package com.iflytek.iflylocker.business.lockercomp.view.sysoptmize;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 加速球UI
 *
 */
public class PercentCircleView extends View {

    private PercentAnimator animator;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private int percent;
    private int strokeWidth;
    /**
     * Only a starting value; onDraw replaces it with the view width before drawing.
     */
    private int diameter = 30;
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value comes from ValueAnimator.ofInt, so it is an Integer.
            setPercent((Integer) animation.getAnimatedValue());
            invalidate();
        }
    };
    public PercentCircleView(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        percent = 0;
        strokeWidth = LockerHelper2.dpToPx(2.0F);
        initPaints();
    }

    public PercentCircleView(Context context)
    {
        this(context, null);
    }

    private void initPaints()
    {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // 0xFFFFFF has a zero alpha byte, so setAlpha must follow to make the track white at 0x33,
        // about 20% opacity.
        backgroundPaint.setColor(0xFFFFFF);
        backgroundPaint.setAlpha(0x33);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(0xFF12AEFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public void setDiameter(int d) {
        diameter = d;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        ViaFlyLog.debug("SystemOptimize", "onDraw width = " + canvas.getWidth() + " height = " + canvas.getHeight());
        // Any value passed to setDiameter earlier is overwritten here.
        setDiameter(getWidth());
        canvas.save();
        // scale vertically by the height/width ratio
        canvas.scale(1.f, canvas.getHeight() * 1.f / canvas.getWidth(), 0, 0);
        drawBackgroundArc(canvas);
        drawProgressArc(canvas, percent);
        canvas.restore();
    }

    public void animatePercent(int percent) {
        Log.d("SystemOptimize", "updatePercent " + String.valueOf(percent));
        // Always starts from 0, and each call makes a new animator.
        animator = new PercentAnimator(0, percent, updateListener);
        animator.start();
    }

    public void updatePercentImmediately(int percent) {
        setPercent(percent);
        invalidate();
    }

    private void drawBackgroundArc(Canvas canvas)
    {
        // Inset by half the stroke width so the stroke stays inside the diameter square.
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, diameter - strokeWidth / 2,
                diameter - strokeWidth / 2);
        // The track starts where the progress ends and covers the rest; with 25 it starts at 0
        // degrees and sweeps 270, and integer division rounds down, so 33 gives a 118 degree
        // progress arc and a 242 degree track.
        canvas.drawArc(oval, percent * 360 / 100 - 90, 360 - percent * 360 / 100, false, backgroundPaint);
    }

    private void drawProgressArc(Canvas canvas, int percent)
    {
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, diameter - strokeWidth / 2,
                diameter - strokeWidth / 2);
        // In Android arc angles -90 is the top and positive sweeps run clockwise.
        canvas.drawArc(oval, -90, this.percent * 360 / 100, false, progressPaint);
    }

    private void setPercent(int percent) {
        Log.d("SystemOptimize", "setPercent " + String.valueOf(percent));
        this.percent = percent;
    }

    static class PercentAnimator {

        private ValueAnimator animator;

        public PercentAnimator(int percentStart, int percentEnd, ValueAnimator.AnimatorUpdateListener listner) {
            animator = ValueAnimator.ofInt(percentStart, percentEnd);
            // One second, easing in and out, played once.
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatCount(0);
            animator.addUpdateListener(listner);
        }

        public void start() {
            animator.start();
        }

    }
}
