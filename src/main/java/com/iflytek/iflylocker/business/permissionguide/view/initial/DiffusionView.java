/*
 * Draws a single white 1.8 px ring that grows from a small to a large radius while fading out, in
 * a 1500 ms loop that repeats until stopped. A ValueAnimator counting from 0 to 255 is the only
 * clock: each update stores the value and invalidates, and onDraw turns that one value into both
 * opacity and radius. The radii are read once, in the constructor, from IconSizeHolder.
 */
package com.iflytek.iflylocker.business.permissionguide.view.initial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.IconSizeHolder;

/**
 * 初始检测时圆环波纹扩散动画View
 *
 */
public class DiffusionView extends View implements ValueAnimator.AnimatorUpdateListener{
    private ValueAnimator animator;
    /**最小半径值*/
    private int minRadius;
    /**最大半径值*/
    private int maxRadius;
    /**当前时刻透明度*/
    private int currentValue = 0;
    private Paint paint;
    public DiffusionView(Context context) {
        this(context, null);
    }
    
    public DiffusionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRadius();
        initPaint();
        initAnimator();
        
    }
    private void initRadius(){
        minRadius = IconSizeHolder.getSmallIconSize();
        maxRadius = IconSizeHolder.getLargeIconSize();
    }
    private void initAnimator(){
        animator = ValueAnimator.ofInt(0,255);
        animator.addUpdateListener(this);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }
    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.8f);
    }
    @Override
    protected void onDraw(Canvas canvas) {        
      // Opacity falls as the radius grows; for example, value 51 gives alpha 204.
      int alpha = 255 - currentValue;
      paint.setAlpha(alpha);
      float radius = computeRadius(currentValue);
      canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);
    }
    /**
     * 根据当前透明度计算当前半径
     * @param val
     * @return float
     */
    private float computeRadius(int val){
        // Linear map of 0..255 onto minRadius..maxRadius. With radii 40 and 100, value 128 gives
        // 40 + 0.502 × 60 ≈ 70.1 px.
        return minRadius + (val * 1.0f/255)*(maxRadius - minRadius);
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        currentValue  = value;
        invalidate();
    }
    /**
     * 启动扩散动画
     */
    public void startDiffusion(){
        animator.start();
    }
    /**
     * 暂停扩散动画
     */
    public void stopDiffusion(){
        animator.cancel();
    }
}
