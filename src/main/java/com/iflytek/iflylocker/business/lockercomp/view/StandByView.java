/*
 * Draws a microphone icon over its tray, centred in the view and scaled by micScale around the
 * centre. In mode 0 it also draws an expanding, fading white ring while the alpha animator runs;
 * mode 2 draws the gray pair with no ring. The view listens to both of its animators: updates
 * store ringAlpha or micScale and redraw, and cancel and end reset those values. The end of the
 * scale animation starts the ripple in mode 0, and the end of the ripple notifies the
 * MicZoneListener. Geometry is measured lazily on the first draw.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.MicZoneListener;
import unnamed.ViaFlyLog;

/**
 * Microphone button drawn over its tray, with a ripple ring and a scale animation.
 */
public class StandByView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private final static String TAG = "StandByView";

    /**
     * Fraction of the tray width used as the ring's starting radius.
     */
    private final static float baseScale = 0.34f;

    /**
     * Static, so every instance shares the value set by whichever one measured last.
     */
    private static float minRadius;
    private float micScale = 1;
    private Bitmap trayBitmap;
    private Bitmap trayGrayBitmap;
    private Bitmap micBitmap;
    private Bitmap micGrayBitmap;
    private Paint micPaint;
    private Paint ringPaint;
    private ValueAnimator alphaAnimator;
    private ValueAnimator scaleAnimator;
    private MicZoneListener listener;
    private float micLeft;
    private float micTop;
    private float trayLeft;
    private float trayTop;
    private float centerX;
    private float centerY;
    private int ringAlpha;
    private int micWidth;
    private int trayWidth;
    private int micHeight;
    private int trayHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * 0 draws the normal mic with the ring, 2 draws the gray mic, and any other value draws
     * nothing.
     */
    private int mode;

    public StandByView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
        initPaints();
        initAnimators();
    }

    public StandByView(ViewGroup parent) {
        super(parent.getContext());
        loadBitmaps();
        initPaints();
        initAnimators();
        // Only this constructor places the view; the other constructors leave layout to the
        // caller.
        addToParent(parent);
    }

    public StandByView(Context context) {
        this(context, null);
    }

    private void loadBitmaps() {
        Resources resources = getResources();
        trayBitmap = BitmapFactory.decodeResource(resources, R.drawable.mictray);
        trayGrayBitmap = BitmapFactory.decodeResource(resources, R.drawable.mictray_gray);
        micBitmap = BitmapFactory.decodeResource(resources, R.drawable.mic);
        micGrayBitmap = BitmapFactory.decodeResource(resources, R.drawable.mic_gray);
    }

    private void initPaints() {
        micPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        micPaint.setAlpha(255);
        ringPaint.setStrokeWidth(LockerHelper2.dpToPx( 1.4f));
    }

    private void initAnimators() {

        // Ripple: ringAlpha runs from 0 to 255 in 900 ms and drives both the ring's growth and its
        // fade.
        alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(900);
        alphaAnimator.addUpdateListener(this);
        alphaAnimator.addListener(this);

        // Pop effect: the mic shrinks to 0.8, overshoots to 1.25 and settles at 1.0 over 500 ms.
        scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.25f, 1.0f);
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        scaleAnimator.addUpdateListener(this);
        scaleAnimator.addListener(this);

    }

    private void addToParent(ViewGroup parent) {
        // Twice the stored size, centred on UnlockZone's centre point, so the ring has room beyond
        // the tray.
        int width = getViewSize() * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.topMargin =  UnlockZone.centerY - (width >> 1);
        params.leftMargin =  UnlockZone.centerX - (width >> 1);
        parent.addView(this, params);
    }

    private int getViewSize() {
        int viewSize = LockerHelper.CodePrefs.getIntSetting("standbyview_width");
        // 0 means nothing is stored yet; the tray width is then saved so later instances reuse it.
        if(viewSize == 0 ){
            viewSize =  trayBitmap.getWidth();
            LockerHelper.CodePrefs.setIntSetting("standbyview_width",viewSize);
        }
        return  viewSize ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 0 marks geometry not yet measured, which is filled in on the first draw after
        // layout.
        if (viewWidth == 0)// 第一次进来
            initForFirstTime();
        // The clip is set before save, so restore keeps the clip and only drops the scale.
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.save();
        if (mode == 0) {
            canvas.scale(micScale, micScale, centerX, centerY);
            drawMic(canvas, micBitmap, trayBitmap);
            if (alphaAnimator.isRunning())
                drawRing(canvas);
        } else if (mode == 2) {
            canvas.scale(micScale, micScale, centerX, centerY);
        	
            drawMic(canvas, micGrayBitmap, trayGrayBitmap);
        	
        }
        canvas.restore();
    }

    private void initForFirstTime() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        micWidth = micBitmap.getWidth();
        micHeight = micBitmap.getHeight();
        trayWidth = trayBitmap.getWidth();
        trayHeight = trayBitmap.getHeight();
        micLeft = (viewWidth - micWidth) / 2f;
        micTop = (viewHeight - micHeight) / 2f;
        trayLeft = (viewWidth - trayWidth) / 2f;
        trayTop = (viewHeight - trayHeight) / 2f;
        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;
        ViaFlyLog.debug(TAG, "initForFirstTime mWidth = " + viewWidth
                + " mMicTrayerWidth = " + trayWidth);
        // minRadius is set here, before drawRing reads it.
        minRadius = baseScale * trayWidth;
    }

    private void drawMic(Canvas canvas, Bitmap micBitmap, Bitmap trayBitmap) {
        canvas.drawBitmap(trayBitmap, trayLeft, trayTop, micPaint);
        canvas.drawBitmap(micBitmap, micLeft, micTop, micPaint);
    }

    private void drawRing(Canvas canvas) {
        ringPaint.setAlpha((int) computeRingAlpha());
        canvas.drawCircle(centerX, centerY, computeRingRadius(), ringPaint);
    }

    private float computeRingRadius() {
        // The radius grows linearly from minRadius at ringAlpha 0 to viewWidth / 2 / 1.7 at 255.
        // For a 200 px tray in a 400 px view it runs from 68 px to about 117.6 px and is about
        // 92.9 px at ringAlpha 128.
        float reMappedDestHalfWidth = viewWidth / 2f / 1.7f;
        return minRadius + ringAlpha * ((reMappedDestHalfWidth - minRadius) / 255f);
    }

    private float computeRingAlpha() {
        // Opacity runs opposite to progress, so the ring fades as it widens; the last ten steps
        // are forced to 0, so ringAlpha 250 draws nothing.
        float fixedAlpha = 255 - ringAlpha;
        if (fixedAlpha <= 10)
            fixedAlpha = 0;
        return fixedAlpha;
    }

    public void onAvailable() {// 恢复
        ViaFlyLog.debug(TAG, "onAvailable mMode = " + mode);
        if (mode != 0) {
            setMode(0);
            // Skips the ripple while the scale animation has started, because the end of that
            // animation starts the ripple itself.
            if (!scaleAnimator.isStarted())
                startAnimator(alphaAnimator);
        }
    }

    public void onGray() {
        ViaFlyLog.debug(TAG, "onGray mMode = " + mode);
        // The ring draws only in mode 0, so the ripple is stopped before graying.
        cancelAnimator(alphaAnimator);
        setMode(2);
    }

    private void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void stop() {
        cancelAnimators();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void prepareNextScreen() {
        resetScale();
    }

    public void startRipple() {
        startAnimator(alphaAnimator);
    }

    private void startAnimator(Animator animator) {
        if (!animator.isRunning()) {
            ViaFlyLog.info(TAG, "startAnimator");
            // onAnimationCancel detaches this view as a listener, so it is re-added here; removing
            // it first keeps it from being registered twice.
            animator.removeListener(this);
            animator.addListener(this);
            animator.start();
        }
    }

    private void cancelAnimator(Animator animator) {
        if (animator.isRunning())
            animator.cancel();
    }

    private void cancelAnimators() {
        cancelAnimator(alphaAnimator);
        cancelAnimator(scaleAnimator);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == alphaAnimator)
            ringAlpha = (Integer) animation.getAnimatedValue();
        else if (animation == scaleAnimator)
            micScale = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ViaFlyLog.debug(TAG, "onAnimationCancel");
        // Cancel leaves the ring at its final, invisible state and the mic at rest scale.
        if (animation == alphaAnimator)
            ringAlpha = 255;
        else if (animation == scaleAnimator)
            micScale = 1;
        animation.removeListener(this);
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViaFlyLog.debug(TAG, "onAnimationEnd");
        // A finished ripple, unlike a cancelled one, notifies the listener, passing this view's
        // hashCode.
        if (animation == alphaAnimator) {
            ringAlpha = 255;
            if (listener != null)
                listener.onRippleEnd(hashCode());
        } else if (animation == scaleAnimator) {
            micScale = 1;
            // Only in mode 0 does the pop chain into a ripple.
            if (mode == 0)
                startAnimator(alphaAnimator);
        }
        invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    public void setListener(MicZoneListener listener) {
        this.listener = listener;
    }

    public void reset() {
        ViaFlyLog.debug(TAG, "resetView");
        cancelAnimators();
        // Ends in the gray mode, visible, with both animators stopped.
        setMode(2);
        setVisibility(View.VISIBLE);
    }

    private void resetScale() {
        ViaFlyLog.debug(TAG, "prepareForNextScreenOn");
        // Restores the rest scale without touching the animators.
        micScale = 1;
        invalidate();
    }

	public int getTrayHeight() {
		return trayBitmap.getHeight();
	}
}
