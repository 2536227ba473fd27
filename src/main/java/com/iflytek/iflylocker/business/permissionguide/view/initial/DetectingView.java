/*
 * Builds the initial detection screen in code: a white title near the top, then a centred
 * background image, a pointer image and a full-size ring view stacked in that order, so the ring
 * draws over the pointer. The constructor must create the views before the rotation, because the
 * rotation's pivot comes from the pointer bitmap loaded while the views are added. startDetecting
 * spins the pointer once every 1.5 s and starts the ring's pulses, and stopDetecting cancels both.
 */
package com.iflytek.iflylocker.business.permissionguide.view.initial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.IconSizeHolder;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 初始检测时动画界面
 *
 */
public class DetectingView extends RelativeLayout {
    /**标题文字*/
    private TextView titleView;
    /**背景*/
    private ImageView bgView;
    /**指针*/
    private ImageView pointerView;
    /**
     * Kept only to read the pointer's pixel size for the rotation pivot and for IconSizeHolder;
     * the image itself is shown as pointerView's background.
     */
    private Bitmap pointerBitmap;
    /**指针转动动画*/
    private RotateAnimation rotateAnimation;
    /**圆环波纹*/
    private DiffusionView diffusionView;
    public DetectingView(Context context) {
        this(context, null);
    }
    public DetectingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Fully transparent, so whatever lies behind this view shows through around the images.
        setBackgroundColor(0x00000000);
        initViews(); 
        initAnimation();     
    }
    private void initAnimation(){
        // The pivot is in pixels from the pointer view's top-left corner. Because the wrap_content
        // view takes the size of the same drawable, half the bitmap size is its centre; for
        // example, a 120x160 bitmap turns about (60, 80).
        int pivotx = pointerBitmap.getWidth()/2;
        int pivoty = pointerBitmap.getHeight()/2;
        ViaFlyLog.debug("DetectingView", "pivotx : " + pivotx + " ,pivoty" + pivoty);
        rotateAnimation = new RotateAnimation(0, 360, pivotx, pivoty);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Linear interpolation with infinite repeats gives a steady 360° per 1500 ms with no
        // easing at each turn, and it keeps running until stopDetecting cancels it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }
    private void initViews() {
        
        addTitleView();
        addImageViews();       
        
    }
    private void addImageViews() {
        // 添加背景
        bgView = new ImageView(getContext());
        bgView.setBackgroundResource(R.drawable.per_inital_bg);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(bgView, bgParams);
        
        // 添加指针
        pointerView = new ImageView(getContext());
        pointerBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.per_initial_pointer)).getBitmap();
        int bmPointerW = pointerBitmap.getWidth();
        ViaFlyLog.debug("DetectingView", "mBmPointer width : " + bmPointerW);
        // The width is stored before the DiffusionView below is constructed, and that view reads
        // its minimum and maximum radii from IconSizeHolder in its own constructor.
        IconSizeHolder.setBitmapSize(bmPointerW);
        pointerView.setBackgroundResource(R.drawable.per_initial_pointer);
        RelativeLayout.LayoutParams pointerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(pointerView, pointerParams);
        
        // 添加圆环
        diffusionView = new DiffusionView(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last and sized MATCH_PARENT, so the ring is drawn above the images and centred on
        // this view's centre, the same point the images are centred on.
        this.addView(diffusionView, rlp);
    }
    private void addTitleView() {
        titleView = new TextView(getContext());
        titleView.setText("正在检测使用环境，请稍等");
        titleView.setTextSize(18);
        titleView.setTextColor(0xFFFFFFFF);
        
        // 添加到自身布局,水平居中
        android.widget.RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.topMargin = LockerHelper2.dpToPx(40);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(titleView, rlp);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    /**
     * 启动扫描
     */
    public void startDetecting(){
        pointerView.startAnimation(rotateAnimation);        
        diffusionView.startDiffusion();
    }
    /**
     * 结束扫描
     */
    public void stopDetecting(){
        rotateAnimation.cancel();
        diffusionView.stopDiffusion();
    }
}
