package com.iflytek.iflylocker.common.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.iflylocker.common.material.utils.Utils;

/**
 * Indeterminate material progress: an arc that turns and grows and shrinks while the view is
 * shown. Screens add it in code and toggle its visibility while they work.
 */
public class MaterialProgressBar extends View {

    private static final int SIZE_DP = 40;
    private static final int STROKE_DP = 4;
    private static final float ROTATE_STEP = 6.0f;
    private static final float SWEEP_STEP = 4.0f;
    private static final float MIN_SWEEP = 20.0f;
    private static final float MAX_SWEEP = 280.0f;

    private final Paint arcPaint = new Paint();
    private final RectF arcBounds = new RectF();
    private float startAngle;
    private float sweepAngle = MIN_SWEEP;
    private boolean growing = true;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(Utils.dpToPx(STROKE_DP, getResources()));
        arcPaint.setColor(Color.parseColor("#1E88E5"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Utils.dpToPx(SIZE_DP, getResources());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2 + 1;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2 + inset;
        float top = (getHeight() - side) / 2 + inset;
        arcBounds.set(left, top, left + side - 2 * inset, top + side - 2 * inset);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        if (getVisibility() == View.VISIBLE) {
            step();
            invalidate();
        }
    }

    /** Advances the arc one frame: it always turns, and its length swings between the limits. */
    private void step() {
        startAngle = (startAngle + ROTATE_STEP) % 360;
        if (growing) {
            sweepAngle += SWEEP_STEP;
            if (sweepAngle >= MAX_SWEEP) {
                growing = false;
            }
        } else {
            sweepAngle -= SWEEP_STEP;
            // the tail catches up with the head, so the start moves on by what the arc lost
            startAngle = (startAngle + SWEEP_STEP) % 360;
            if (sweepAngle <= MIN_SWEEP) {
                growing = true;
            }
        }
    }
}
