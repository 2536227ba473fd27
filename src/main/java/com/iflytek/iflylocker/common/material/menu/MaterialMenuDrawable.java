package com.iflytek.iflylocker.common.material.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The title bar's menu icon: three bars (burger) that turn into a back arrow. The drawer drives it
 * with a transformation offset (0 = burger, 1 = arrow, 2 = burger again after a half turn), and
 * screens without a drawer fix it in the arrow state.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW
    }

    public enum AnimationState {
        BURGER_ARROW
    }

    /** Bar thickness in dp. */
    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        private final int strokeWidth;

        Stroke(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    private static final int DEFAULT_SIZE_DP = 40;
    private static final int BAR_WIDTH_DP = 20;
    private static final int BAR_GAP_DP = 6;

    private final Paint paint = new Paint();
    private final float dip;
    private final int size;
    private float transformation;
    private int alpha = 255;

    /** The color is taken as RGB; the drawable's alpha is set on its own (setAlpha). */
    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        dip = context.getResources().getDisplayMetrics().density;
        size = (int) (DEFAULT_SIZE_DP * dip);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.strokeWidth * dip);
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void setIconState(IconState state) {
        transformation = state == IconState.ARROW ? 1f : 0f;
        invalidateSelf();
    }

    /** Sets the animation position: 0 to 1 turns the burger into the arrow, 1 to 2 back again. */
    public void setTransformationOffset(AnimationState animationState, float offset) {
        if (offset < 0 || offset > 2) {
            return;
        }
        transformation = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float half = BAR_WIDTH_DP * dip / 2;
        float gap = BAR_GAP_DP * dip;
        // 0..1..2 -> morph 0..1..0, while the whole icon turns half a turn each way
        float morph = transformation <= 1 ? transformation : 2 - transformation;
        float rotation = transformation * 180f;

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        // middle bar: shortens a little on its right end to become the arrow's shaft
        float shaftRight = cx + half - morph * (paint.getStrokeWidth() / 2);
        canvas.drawLine(cx - half, cy, shaftRight, cy, paint);
        // top and bottom bars: swing about their right end, the arrow's tip (a half turn then
        // makes the arrow point left)
        float headLength = half * 2 - morph * half * 0.8f;
        float angle = morph * 45f;
        drawTiltedBar(canvas, cx, cy, half, -gap * (1 - morph), headLength, angle);
        drawTiltedBar(canvas, cx, cy, half, gap * (1 - morph), headLength, -angle);
        canvas.restore();
    }

    private void drawTiltedBar(Canvas canvas, float cx, float cy, float half, float dy, float length,
            float angle) {
        float startX = cx + half;
        float startY = cy + dy;
        double rad = Math.toRadians(angle);
        float endX = startX - (float) (length * Math.cos(rad));
        float endY = startY + (float) (length * Math.sin(rad));
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
