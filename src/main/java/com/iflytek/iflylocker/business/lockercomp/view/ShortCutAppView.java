/*
 * Draws one shortcut icon around the unlock ring and stretches it as the unlock point swings
 * toward it. A host forwards touch events to it. handleActionDown plays a collapse animation and
 * shows the view. handleActionMove turns the point's angle and distance into a target scale.
 * handleActionUp resets the scale and plays an expand animation, and the end of that animation
 * hides the view again. Scale changes either jump or run through a ValueAnimator whose frames
 * resize and reposition the layout params; reaching maxScale swaps in the highlighted bitmap and
 * may vibrate once. The static scale and angle settings are shared by every instance.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.BitmapUtils;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.UnlockPoint;
import unnamed.UnlockZoneAnimations;
import unnamed.ViaFlyLog;

/**
 * ShortCutAppView represents a app which is arranged in ShortCutView. Such view can be stretched
 * according to the distance between the unlockpoint and ShortCutApp icon.
 */
public class ShortCutAppView extends ImageView implements ValueAnimator.AnimatorUpdateListener,
        Animation.AnimationListener {

    private static float baseScale = 1.3f;           //基本缩放系数
    private static float maxScale   = 1.35f;          //最大缩放系数
    private static float approachAngle   = 0.34906584f;                           //触发点临近角度,

    /**
     * Milliseconds per unit of scale change: growing from 1 to 1.35 takes 0.35 × 560 ≈ 196 ms, and
     * shrinking back takes 0.35 × 800 = 280 ms.
     */
    private static int growSpeed = 80 * 7; // 变大速度,值越大,速度越慢
    private static int shrinkSpeed = 100 * 8;                         // 变小速度,值越大,速度越慢

    private ValueAnimator scaleAnimator;
    private Animation touchDownAnimation;
    private Animation touchUpAnimation;
    /**
     * Chosen so the curve in computeScale equals 1 at a distance rate of 0.15 and peaks at
     * baseScale at rate 1; with baseScale 1.3 it is -0.3 / 0.7225 ≈ -0.415.
     */
    private static float curveCoefficient = (1 - baseScale) / -0.85f / -0.85f;

    private float angle;
    private float centerX;
    private float centerY;
    private float scale = 1.0f;
    /**
     * Last scale requested by handleActionMove. Each new request is compared with it so the
     * animator restarts only on a change, and isSelected tests it.
     */
    private float targetScale = scale;
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private Context context;

    public ShortCutAppView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Adds itself to viewGroup at once, hidden, with x and y as the icon centre; the animations
     * are built after initView because they use that centre.
     */
    public ShortCutAppView(Context context, ViewGroup viewGroup, int centerQuadrant, Bitmap icon, float x,
            float y, float angle) {
        super(context);
        this.context = context;
        initView(viewGroup, icon, x, y, angle);
        initAnimations(centerQuadrant);
    }

    private void initView(ViewGroup viewGroup, Bitmap icon, float x, float y, float angle) {
        loadBitmaps(icon);
        setImageBitmap(normalBitmap);
        setScaleType(ScaleType.FIT_XY);
        centerX = x;
        centerY = y;
        this.angle = angle;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (centerY - (normalBitmap.getWidth() >> 1));//normalBitmap.getWidth()和normalBitmap.getHeight()应该相等的,取哪个都一样
        params.leftMargin = (int) (centerX - (normalBitmap.getHeight() >> 1));
        viewGroup.addView(this, params);
        // Stays hidden until handleActionDown makes it visible.
        setVisibility(View.GONE);
        ViaFlyLog.debug("ShortCutAppView", "initView mCenterX = " + centerX);
    }

    private void loadBitmaps(Bitmap icon) {
        Bitmap backBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.lockscreen_light);
        // Both bitmaps are sized from the lockscreen_light drawable, and all later size and margin
        // maths uses normalBitmap's size as the unscaled size.
        normalBitmap = BitmapUtils.createCircleBitmap(icon, backBitmap.getWidth(), Color.WHITE, 0);
        selectedBitmap = BitmapUtils.overlayOnBackground(icon, backBitmap);
    } 

    private void initAnimations(int centerQuadrant) {
        touchDownAnimation = UnlockZoneAnimations.createCollapseAnimation(centerQuadrant, 300L,
                centerX, centerY);
        touchUpAnimation = UnlockZoneAnimations.createExpandAnimation(centerQuadrant, 300L, centerX,
                centerY);
        // Only the expand animation reports its end, which is where the view gets hidden.
        touchUpAnimation.setAnimationListener(this);
    }

    public void handleActionDown(UnlockPoint event) {
        ViaFlyLog.verbose("ShortCutAppView", "handleActionDown");
        // Cancelling both first lets a new press interrupt an expand that is still running from
        // the previous release.
        cancelTouchAnimations();
        startTouchDownAnimation();
        setVisibility(View.VISIBLE);
    }

    public void handleActionMove(UnlockPoint event) {
        ViaFlyLog.verbose("ShortCutAppView", "handleActionMove");
        if (getVisibility() == View.VISIBLE) {
            // While the collapse animation still runs, moves closer than half the bound radius are
            // ignored; a move at or past half cuts the animation short so stretching can begin.
            if (isTouchDownRunning()) {
                if (isBeyondHalf(event))
                    cancelTouchDownAnimation();
                else
                    return;
            }
            // Points outside the approach angle ask for the resting scale 1, so swinging away
            // shrinks the icon back.
            float targetScale = 1;
            if (isApproaching(event))
                targetScale = computeScale(event);
            ViaFlyLog.debug("ShortCutAppView", "handleActionMove targetScale = " + targetScale
                    + " mTargetScale = " + ShortCutAppView.this.targetScale);
            // An exact float compare: repeated moves that map to the same scale leave a running
            // animator alone.
            if (Float.compare(targetScale, ShortCutAppView.this.targetScale) != 0) {
                // Called before the field is overwritten so it sees both the old and the new
                // target.
                maybeVibrate(ShortCutAppView.this.targetScale, targetScale);
                ShortCutAppView.this.targetScale = targetScale;
                updateScale();
            }
        }
    }

    public void handleActionUp() {
        ViaFlyLog.verbose("ShortCutAppView", "handleActionUp");
        if (getVisibility() == View.VISIBLE) {
            cancelTouchAnimations();
            resetScale();
            startTouchUpAnimation();
        }
    }

    /**
     * 当滑动时的结束角度与应用的起始角度接近时(在approachAngle角度内)开始变化
     */
    public boolean isApproaching(UnlockPoint event) {
        ViaFlyLog.debug("ShortCutAppView", "isApporoachView mAngle = " + angle / Math.PI
                + " PI" + " event.angle = " + event.angle / Math.PI + " PI");
        // Plain absolute difference between the stored angle and the event angle.
        return Math.abs(angle - event.angle) <= approachAngle;
    }

    private float computeScale(UnlockPoint event) {//计算缩放系数与锁屏键和unlockpoint离的距离有关
        float scale = 1;
        // Distance as a fraction of UnlockZone.boundRadius. Up to 0.15 gives 1, above 1 gives
        // maxScale, and in between the parabola rises from 1 toward baseScale; with the default
        // values, rate 0.5 gives 1.3 - 0.415 × 0.25 ≈ 1.196.
        float rate = event.distance / UnlockZone.boundRadius;
        if (rate <= 0.15f)
            return scale;
        else if (rate > 1)
            scale = maxScale;
        else {
            scale = (baseScale + curveCoefficient * (rate - 1) * (rate - 1));
            ViaFlyLog.debug("ShortCutAppView", "getRate()变换: scale = " + scale);
        }
        return scale;
    }

    private void updateScale() {//开始缩放,目前被触发之后会直接变大
        cancelScaleAnimator();
        // Gaps under 0.2 are applied at once and larger ones animate; for example, 1 to 1.35
        // animates while 1.2 to 1.35 snaps.
        if (Math.abs(scale - targetScale) < 0.2f) {
            scale = targetScale;
            stretchView();
        } else
            startScaleAnimator(scale, targetScale);
    }

    private void startScaleAnimator(float startScale, float endScale) {
        scaleAnimator = ValueAnimator.ofFloat(startScale, endScale);
        scaleAnimator.addUpdateListener(this);
            // Duration grows with the size of the change, using growSpeed upward and shrinkSpeed
            // downward.
            float duration = endScale > startScale ? growSpeed
                * (endScale - startScale)
                : shrinkSpeed * (startScale - endScale);
        scaleAnimator.setDuration((long) duration);
        scaleAnimator.start();
        ViaFlyLog.info("ShortCutAppView", "startAnimator fromScale = " + startScale + " toScale = "
                + endScale);
    }

    private void cancelScaleAnimator() {
        ViaFlyLog.info("ShortCutAppView", "cancelAnimator");
        if (scaleAnimator != null && scaleAnimator.isRunning())
            scaleAnimator.cancel();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame becomes the current scale, so a later updateScale starts from wherever the
        // animation stopped.
        float scale = (Float) animation.getAnimatedValue();
        ViaFlyLog.info("ShortCutAppView", "onAnimationUpdate scale = " + scale);
        this.scale = scale;
        stretchView();
    }

    private void stretchView() {//拉伸
        ViaFlyLog.warn("ShortCutAppView", "stretchView mScale = " + scale
                + " mTargetScale = " + targetScale);
        // The highlighted bitmap follows the target rather than the animated scale, so it appears
        // as soon as the target reaches maxScale.
        if (isSelected())//isSelected() 判断targetScale是 >= maxScale
            setImageBitmap(selectedBitmap);
        else
            setImageBitmap(normalBitmap);
        int width = (int) (normalBitmap.getWidth() * scale);
        int height = (int) (normalBitmap.getHeight() * scale);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            // The centre moves outward by 0.707 of the growth along (sin angle, -cos angle) before
            // half the new size is subtracted. For example, a 100 px icon at scale 1.35 is 135 px
            // wide, and its centre shifts about 24.7 px along that direction.
            params.leftMargin = (int) (centerX + (float) (width - normalBitmap.getWidth()) * Math.sin(angle)
                    * 0.707 - width / 2f);
            params.topMargin = (int) (centerY - (float) (height - normalBitmap.getHeight())
                    * Math.cos(angle) * 0.707 - height / 2f);
            ViaFlyLog.warn("ShortCutAppView", "stretchView leftMargin = " + params.leftMargin
                    + " width = " + params.width + " view_width = "+LockerHelper2.getScreenShortSide());
            // Margins change along with the size, so a layout pass is needed, not just a redraw.
            requestLayout();
        }
    }

    @Override
    public boolean isSelected() {
        ViaFlyLog.error("ShortCutAppView", "isSelected mTargetScale = " + targetScale);
        // Replaces the View selected state with a scale test. With the default settings only
        // distances beyond the bound radius reach maxScale, since the curve tops out at baseScale.
        return this.targetScale >= maxScale;
    }

    private void startTouchDownAnimation() {
        ViaFlyLog.info("ShortCutAppView", "startTouchDownAnimation");
        startAnimation(touchDownAnimation);
    }

    private void startTouchUpAnimation() {
        ViaFlyLog.info("ShortCutAppView", "startTouchUpAnimation");
        startAnimation(touchUpAnimation);
    }

    private void cancelTouchDownAnimation() {
        ViaFlyLog.info("ShortCutAppView", "cancelTouchDownAnimation");
        clearAnimation();
        invalidate();
    }

    private void cancelTouchAnimations() {
        touchDownAnimation.cancel();
        touchUpAnimation.cancel();
    }

    private boolean isTouchDownRunning() {
        // True only when the collapse animation is the one attached to this view and lies between
        // its start and end.
        return touchDownAnimation == getAnimation() && touchDownAnimation.hasStarted()
                && !touchDownAnimation.hasEnded();
    }

    private boolean isBeyondHalf(UnlockPoint event) {
        return event.distance / UnlockZone.boundRadius >= 0.5f;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ViaFlyLog.error("ShortCutAppView", "onAnimationEnd");
        // Also checks the attached animation, so an expand that a new collapse has replaced does
        // not hide the view.
        if (animation == touchUpAnimation && animation == getAnimation()) {
            clearAnimation();
            setVisibility(View.GONE);
            invalidate();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ViaFlyLog.error("ShortCutAppView", "onAnimationStart");
    }

    private void resetScale() {
        cancelScaleAnimator();
        // Jumps straight to 1 without animating, then lays out the icon at its base size.
        scale = 1;
        targetScale = 1;
        stretchView();
    }

    public void reset() {
        clearAnimation();
        resetScale();
        setVisibility(View.GONE);
    }

    private void maybeVibrate(float previous, float current) {
        // Vibrates only on the upward crossing into maxScale, not on every move while the target
        // stays there, and not when the IS_NO_VIBRATE setting is on.
        if (previous < maxScale && current >= maxScale) {
            if(!LockerHelper.BasePrefs.getBooleanSetting("IS_NO_VIBRATE"))
        	{
        		LockerHelper2.vibrate(30L);
        	}
        }
    }

    public int getBitmapWidth() {
        return normalBitmap.getWidth();
    }
    
    public static void setMaxScale(float maxScale) {
        ShortCutAppView.maxScale = maxScale;
        // baseScale stays 0.05 below the new maximum but never drops under 1, and the coefficient
        // is recomputed so the curve still meets 1 at rate 0.15; setMaxScale(1.5) gives baseScale
        // 1.45 and a coefficient of about -0.623.
        baseScale = ShortCutAppView.maxScale - 0.05f;
        if (baseScale < 1)
            baseScale = 1;
        curveCoefficient = (1 - baseScale) / -0.85f / -0.85f;
    }

    public static void setApproachAngle(float approachAngle) {
        ShortCutAppView.approachAngle = approachAngle;
    }

}
