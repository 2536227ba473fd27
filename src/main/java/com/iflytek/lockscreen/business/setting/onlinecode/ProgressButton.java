/*
 * Draws a horizontal gradient bar over a normal button to show progress, measured in pixels from
 * the left edge.
 */
package com.iflytek.lockscreen.business.setting.onlinecode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

/**
 * 可设置进度的按钮
 *
 */
public class ProgressButton extends Button {

    /**
     * 当进度超过Button的宽度时候，是否告警
     */
    public static boolean warnOnOverflow = true;

    /**
     * 进度条宽度（像素）
     */
    private int progress = 0;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only stores the value, so the caller must call invalidate() or the old bar stays until the
     * next redraw. resetProgress, by contrast, redraws by itself.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void resetProgress() {
        this.progress = 0;
        this.invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the button itself, so the opaque bar covers the button's background and text
        // wherever it reaches.
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // 进度
        if (getProgress() > 0) {
            canvas.drawColor(0x878787);

            Paint paint = createProgressPaint(getProgress());

            // Example: with width 200 and progress 120, the bar spans x 0 to 120 at full height.
            // Progress 250 draws no bar; if warnOnOverflow is set, it is logged and reset to 0,
            // and the reset's invalidate forces a redraw.
            if (getProgress() <= getWidth()) {
                canvas.drawRect(0, 0, getProgress(), getHeight(), paint);
            }
            else {
                if (warnOnOverflow) {
                    Log.e("ProgressButton",
                            "progressBar > view.getWidth()");

                    resetProgress();
                }
            }
        }
    }

    // 动态创建画笔
    private Paint createProgressPaint(int progress) {
        // The gradient runs across the bar's own length, so the full blue range shows at any
        // progress. A new shader and paint are built on every draw.
        Shader mShader = new LinearGradient(0, 0, progress, 0, 0xFF13A1EA, 0xFF12AEFF,
                Shader.TileMode.CLAMP);

        Paint progressPaint = new Paint();

        progressPaint.setAntiAlias(true);
        progressPaint.setShader(mShader);

        return progressPaint;
    }
}
