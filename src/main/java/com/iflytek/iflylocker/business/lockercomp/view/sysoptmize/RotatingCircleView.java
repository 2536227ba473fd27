/*
 * Stacks two circle images in a frame, the small one over the large, and spins each with its own
 * animation loaded from resources. startRotation and stopRotation start and clear both animations
 * together, and a caller can listen to the large circle's animation.
 */
package com.iflytek.iflylocker.business.lockercomp.view.sysoptmize;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.lockscreen.R;

/**
 * 本View实现圆圈旋转动效
 *
 */
public class RotatingCircleView extends FrameLayout {

    private Context context;

    private ImageView largeCircle;

    private ImageView smallCircle;

    public RotatingCircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Stored before initCircles and loadAnimations, which both use it.
        this.context = context;
        initCircles();
        loadAnimations();
    }

    public RotatingCircleView(Context context)
    {
        this(context, null);
    }

    private void initCircles() {
        largeCircle = new ImageView(context);
        largeCircle.setImageResource(R.drawable.system_optimize_large_circle);
        largeCircle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(largeCircle);

        smallCircle = new ImageView(context);
        smallCircle.setImageResource(R.drawable.system_optimize_small_circle);
        smallCircle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Added second, so it is drawn above the large circle.
        addView(smallCircle);
    }

    private Animation largeRotation;
    private Animation smallRotation;

    private void loadAnimations() {
        // Loaded once in the constructor and reused by every startRotation; setRotationListener
        // relies on this having run.
        largeRotation = AnimationUtils.loadAnimation(context, R.anim.system_optimize_large_circle_rotate_anim);
        smallRotation = AnimationUtils.loadAnimation(context, R.anim.system_optimize_small_circle_rotate_anim);
    }

    private OnClickListener toggleListener = new OnClickListener() {
        // Keeps its own flag, so it only tracks starts and stops made through clicks on it.
        boolean isRotating = false;
        @Override
        public void onClick(View v) {
            Log.d("SystemOptimize", "RotatingCircleView onClick");
            if (isRotating) {
                stopRotation();
                isRotating = false;
            } else {
                startRotation();
                isRotating = true;
            }
        }
    };

    public void setRotationListener(Animation.AnimationListener l) {
        // Only the large circle's animation reports to the listener.
        largeRotation.setAnimationListener(l);
    }

    public void startRotation() {
        largeCircle.startAnimation(largeRotation);
        smallCircle.startAnimation(smallRotation);
    }

    public void stopRotation() {
        largeCircle.clearAnimation();
        smallCircle.clearAnimation();
    }

}
