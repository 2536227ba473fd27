/*
 * Builds a fixed horizontal shake for a view as a chain of six translationX animations and wraps
 * it, so callers drive it with start, cancel, pause and resume and receive its lifecycle through
 * ShakingAnimationListener. The wrapper registers itself on the AnimatorSet once, then relays each
 * event with itself as the argument, and drops it when no listener is set.
 */
package com.example.shakinganimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("NewApi")
public final class ShakingAnimation implements Animator.AnimatorListener {
    /**
     * Built once in the constructor; every control and query method below delegates straight to
     * this set.
     */
    private AnimatorSet mSet;
    private ShakingAnimationListener mListener;

    public ShakingAnimation(View targetView, ShakingAnimationListener listenr, int offsetX, int offsetY) {
        mSet = getShakingAnimation(targetView, offsetX);
        mSet.addListener(this);
        mListener = listenr;
    }

    private AnimatorSet getShakingAnimation(View view, int translationOffset) {
        // Each keyframe is an int division truncated toward zero before becoming a float, so an
        // offset of 10 gives positions 0, 5, -3, 2, -2, 1, 0 pixels over 80+100+40+30+20+10 = 280
        // ms.
        int width = translationOffset;
        AnimatorSet shaking = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0.0F, width / 2 });
        anim1.setDuration(80);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationX", new float[] {width / 2, -width / 3});
        anim2.setDuration(100);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translationX", new float[] {-width / 3, width / 4});
        anim3.setDuration(40);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "translationX", new float[] { width / 4, -width / 4});
        anim4.setDuration(30);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "translationX", new float[] {-width / 4, width / 8});
        anim5.setDuration(20);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(view, "translationX", new float[] {width / 8, 0.0F});
        anim6.setDuration(10);
        // Each play(a).before(b) links one step to the next, so the six run strictly in sequence
        // and every step starts where the previous one stopped.
        shaking.play(anim1).before(anim2);
        shaking.play(anim2).before(anim3);
        shaking.play(anim3).before(anim4);
        shaking.play(anim4).before(anim5);
        shaking.play(anim5).before(anim6);
        return shaking;
    }

    public void start() {
        mSet.start();
    }

    public boolean isRunning() {
        return mSet.isRunning();

    }

    public boolean isStarted() {
        return mSet.isStarted();
    }

    public boolean isPaused() {
        return mSet.isPaused();
    }

    public void cancel() {
        mSet.cancel();
    }

    public void pause() {
        mSet.pause();
    }

    public void resume() {
        mSet.resume();
    }

    public void removeListener() {
        // The set stays registered with this object, so events still arrive but the null checks
        // below discard them until setListener is called again.
        mListener = null;
    }

    public void setListener(ShakingAnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        // The listener receives this wrapper rather than the underlying Animator, so it can call
        // back into start, cancel and the other controls.
        if(mListener != null) mListener.onAnimationStart(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        if(mListener != null) mListener.onAnimationEnd(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

        if(mListener != null) mListener.onAnimationCancel(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

        if(mListener != null) mListener.onAnimationRepeat(this);
    }
}
