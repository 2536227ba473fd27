/*
 * Draws a five-bar voice indicator, or a microphone bitmap, for the stages of one speech session:
 * start, listening, processing, error, idle, and a timeout "weld" that merges the bars into the
 * mic. Public calls such as onSpeechBegin, onSpeechEnd, showError, onGray and onTimeout set mode
 * and start or cancel four ValueAnimators. The view itself listens to those animators: each update
 * stores a progress value and requests a redraw, and onDraw turns the current mode plus progress
 * into bar heights. The start animator chains into the repeating listening animator on end. A
 * timeout switches to the weld only at the next listening repeat. updateVolume smooths input
 * levels and feeds hasVolume, which grows or shrinks the listening bars.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 静默模式状态动画。有五种效果：开始说话动画、说话倾听中(动效随音量变化)、处理中动画、出错显示、灰色喇叭，
 * 以及超时后的焊接动画。
 */
public class StandByVoiceLineView extends View implements
                                              Animator.AnimatorListener,
                                              ValueAnimator.AnimatorUpdateListener {
    /** 模式---开始说话动画 */
    private static final int START_SPEECH = 0;
    /** 模式---说话中动画 */
    private static final int LISTENING = 1;
    /** 模式---处理中动画 */
    private static final int PROCESSING = 2;
    /** 模式-----灰色喇叭 */
    private static final int GRAY_MODE = 4;
    /** 模式-----错误 */
    private static final int ERROR = 3;
    /** 模式----超时后的焊接动画 */
    private static final int FINISH_SPEECH = 5;
    /** 竖条数量 */
    private static final int CONFIG_BAR_COUNT = 5;
    /** 错误状态下竖条的颜色 */
    private static final int ERROR_COLOR = 0xFFE92D02;
    /** 相对720宽屏幕的缩放比例 */
    private static float scale = LockerHelper2.getScreenWidth() / 720f;
    /** StandByVoiceLineView的宽度、高度，相对720宽屏幕为120 */
    private static final int layoutWidth = (int) (120 * scale);
    /**
     * The view is square; drawBars centres bars vertically on this constant rather than on the
     * measured height, so both must agree.
     */
    private static final int layoutHeight = layoutWidth;
    /** 竖条宽度，2dp */
    private static final int barWidth = (int) (LockerHelper2.dipToPx(2f));
    /** wave与wave之间的间隔，相对20 * 720 */
    private static final int barSpacing = (int) (20 * scale) - barWidth;
    /** wave的最大高度，相对54 * 720 */
    private static final int maxBarHeight = (int) (54 * scale);
    /** wave的半最大高度 */
    private static final int halfBarHeight = maxBarHeight / 2;
    /** 移动平均滤波权重 */
    private static final float smoothingWeights[] = { 0.12f, 0.25f };
    /** 开始说话动画(StartSpeech) */
    private ValueAnimator startAnimator;
    /** 倾听中动画(Listening) */
    private ValueAnimator listeningAnimator;
    /** 处理中动画(Processing) */
    private ValueAnimator processingAnimator;
    /** 焊接动画(FinishSpeech) */
    private ValueAnimator finishAnimator;
    /** 平滑后的音量 */
    private double smoothedVolume;
    /** 音量样本数 */
    private int volumeSampleCount;
    /** 喇叭图标 */
    private Bitmap micBitmap;
    /** StandByVoiceLineView总宽度、高度 */
    private int canvasWidth, canvasHeight;
    /** 喇叭Bitmap宽度、高度 */
    private int micWidth, micHeight;
    /** 喇叭图片左上角x位置 */
    private float micLeft;
    /** 喇叭图片左上角y位置 */
    private float micTop;
    /** StandByVoiceLineView 中心处x坐标、y坐标 */
    private float centerX, centerY;
    /** bitmap画笔 */
    private Paint bitmapPaint;
    /** 绘制竖条画笔 */
    private Paint barPaint;
    /** 控件的显示模式，0开始说话动画，1说话中动画，2处理中动画，3错误，4灰色喇叭，5超时后的焊接动画 */
    private int mode = GRAY_MODE;
    /** 开始总进度(0-500) */
    private int startProgress = 0;
    /** 倾听进度(0-500) */
    private int listeningProgress = 0;
    /** 处理中进度(0-600) */
    private int processingProgress = 0;
    /** 焊接动画的进度(0-560) */
    private int finishProgress = 0;
    /** 焊接后喇叭的透明度(0-255) */
    private int micAlpha = 0;
    /** 焊接后喇叭的缩放比例(0.1-1) */
    private float micScale = 0.1f;
    /** 说话中竖条的基准高度 */
    private int waveHeight = maxBarHeight / 2;
    /** 超时后的喇叭状态，主要用于同步动画的变化 */
    private boolean timedOut = false;
    /** 是否处于error显示状态 */
    private boolean errorShowing = false;
    /** 说话过程中是否有声音输入 */
    private boolean hasVolume = false;
    /** 用于存储历史音量的缓存 */
    private double[] volumeHistory = new double[2];

    /**
     * Delegates with null attributes, so inflation and code construction share one setup path.
     */
    public StandByVoiceLineView(Context context) {
        this(context, null);
    }

    /**
     * Order matters only in that all three run before any draw; mode starts as GRAY_MODE, so the
     * plain mic shows until onSpeechBegin is called.
     */
    public StandByVoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadMicBitmap();
        initPaints();
        initAnimators();
    }

    /**
     * Besides the normal setup, adds itself to the given parent with fixed size and margins, so
     * callers need no layout XML.
     */
    public StandByVoiceLineView(ViewGroup parent) {
        super(parent.getContext());

        loadMicBitmap();
        initPaints();
        initAnimators();
        attachToParent(parent);
    }

    private void loadMicBitmap() {
        // Decoded once per instance; updateLayout later reads its width and height to centre it.
        micBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mic_lock);
    }

    private void initPaints() {
        // Alpha on this paint is rewritten before every bitmap draw: 255 in gray mode, micAlpha
        // during the weld.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        barPaint = new Paint();
        barPaint.setAntiAlias(true); // 设置抗锯齿
        barPaint.setColor(Color.WHITE);
        barPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * All four animators animate integers whose range equals their duration, so each progress
     * value reads as elapsed milliseconds. Start runs 0–500 once, listening 0–500 forever,
     * processing 0–600 forever, and finish 0–560 once. Each registers this view as both update and
     * lifecycle listener.
     */
    private void initAnimators() {
        // Setup start speech animator.
        startAnimator = ValueAnimator.ofInt(0, 500);
        startAnimator.setDuration(500);
        startAnimator.setInterpolator(new LinearInterpolator());
        startAnimator.addUpdateListener(this);
        startAnimator.addListener(this);

        // Setup listening animator.
        listeningAnimator = ValueAnimator.ofInt(0, 500);
        listeningAnimator.setDuration(500);
        listeningAnimator.setInterpolator(new LinearInterpolator());
        // Infinite restart makes onAnimationRepeat fire every 500 ms, which is the only point
        // where a pending timeout is turned into the weld animation.
        listeningAnimator.setRepeatCount(ValueAnimator.INFINITE);
        listeningAnimator.setRepeatMode(ValueAnimator.RESTART);
        listeningAnimator.addUpdateListener(this);
        listeningAnimator.addListener(this);

        // Setup processing animator.
        processingAnimator = ValueAnimator.ofInt(0, 600);
        processingAnimator.setDuration(600);
        processingAnimator.setInterpolator(new LinearInterpolator());
        processingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        processingAnimator.setRepeatMode(ValueAnimator.RESTART);
        processingAnimator.addUpdateListener(this);
        processingAnimator.addListener(this);

        // Setup finish animator.
        finishAnimator = ValueAnimator.ofInt(0, 560);
        finishAnimator.setDuration(560);
        finishAnimator.setInterpolator(new LinearInterpolator());
        finishAnimator.addUpdateListener(this);
        finishAnimator.addListener(this);
    }

    private void attachToParent(ViewGroup parent) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                layoutWidth,
                layoutHeight);
        // Halving with >> 1 centres the view on UnlockZone's centre; on a 720-wide screen
        // layoutHeight is 120, so the top margin is UnlockZone.centerY - 60.
        lp.topMargin = UnlockZone.centerY - (layoutHeight >> 1);
        lp.leftMargin = UnlockZone.centerX - (layoutWidth >> 1);
        parent.addView(this, lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes and centres are computed once, at the first draw, when getWidth has become
        // nonzero; later draws reuse the cached values.
        if (0 == canvasWidth) {
            updateLayout();
        }

        canvas.clipRect(0, 0, canvasWidth, canvasHeight);
        canvas.save();

        // A pending error overrides every mode except ERROR and FINISH_SPEECH, so a mode set
        // during the one-second error window still shows red error bars.
        if (isErrorShowing()) {
            barPaint.setColor(ERROR_COLOR);
            drawBars(canvas, errorBarHeights());
        }
        else if (mode == START_SPEECH) { // 开始说话动画
            barPaint.setColor(Color.WHITE);
            drawBars(canvas, startBarHeights());
        }
        else if (mode == LISTENING) { // 说话中动画
            barPaint.setColor(Color.WHITE);
            drawBars(canvas, listeningBarHeights());
        }
        else if (mode == PROCESSING) { // 处理中动画
            barPaint.setColor(Color.WHITE);
            drawBars(canvas, processingBarHeights());
        }
        else if (mode == ERROR) { // 出错状态显示
            barPaint.setColor(ERROR_COLOR);
            drawBars(canvas, errorBarHeights());
        }
        else if (mode == GRAY_MODE) { // 灰色喇叭
            // 绘制喇叭图片。
            bitmapPaint.setAlpha(255);
            // Drawn at the cached full-size position from updateLayout.
            drawMic(canvas, micBitmap, micLeft, micTop);
        }
        else if (mode == FINISH_SPEECH) { // 焊接动画
            // 绘制竖条。
            drawBars(canvas, finishBarHeights());
            // micAlpha is 0 until finishProgress passes 400, so the mic is invisible while the
            // bars collapse.
            bitmapPaint.setAlpha(micAlpha);
            // The bitmap is rescaled each frame and placed so its centre stays fixed; e.g. a 60-px
            // mic at micScale 0.55 on a 120 canvas sits at (120 - 33) / 2 = 43.5.
            drawMic(
                    canvas,
                    scaleBitmap(micBitmap, micScale),
                    (canvasWidth - micWidth * micScale) / 2,
                    (canvasHeight - micHeight * micScale) / 2);
        }

        canvas.restore();
    }

    private void updateLayout() {
        // Caches the view size, the top-left corner that centres the full-size mic, and the view
        // centre used by drawBars.
        canvasWidth = getWidth();
        canvasHeight = getHeight();

        micWidth = micBitmap.getWidth();
        micHeight = micBitmap.getHeight();

        micLeft = (canvasWidth - micWidth) / 2f;
        micTop = (canvasHeight - micHeight) / 2f;

        centerX = canvasWidth / 2f;
        centerY = canvasHeight / 2f;
    }

    /* 在指定位置绘制喇叭图片 */
    private void drawMic(Canvas canvas, Bitmap micBitmap, float left, float top) {
        canvas.drawBitmap(micBitmap, left, top, bitmapPaint);
    }

    /* 按给定高度绘制竖条 */
    private void drawBars(Canvas inputCanvas, int[] barHeights) {
        // Every height method returns null only when CONFIG_BAR_COUNT is not 5, so nothing is
        // drawn in that case.
        if (barHeights != null) {
            // Draw five bars.
            for (int i = 0; i < 5; i++) {
                RectF rectf = new RectF();
                // Bars sit symmetrically around centerX at steps of barSpacing + barWidth; on a
                // 720 screen with a 4-px bar the step is 20, so bar centres fall at centerX - 40,
                // -20, 0, +20 and +40.
                rectf.left = centerX - barWidth / 2f + (i - 2) * (barSpacing + barWidth);
                rectf.right = centerX - barWidth / 2f + (i - 2) * (barSpacing + barWidth) + barWidth;
                // Each bar is centred vertically on layoutHeight / 2 and grows equally up and
                // down; a height of 54 in a 120-px view spans 33 to 87.
                rectf.top = (layoutHeight - barHeights[i]) / 2f;
                rectf.bottom = (layoutHeight + barHeights[i]) / 2f;
                // A corner radius of half the bar width gives the bars fully rounded ends.
                inputCanvas.drawRoundRect(rectf, barWidth / 2f, barWidth / 2f, barPaint);
            }
        }
    }

    /**
     * Heights scale halfBarHeight, so the intro never exceeds half the full bar height. Bars 1/3
     * and 0/4 are always paired, giving a symmetric shape.
     */
    private int[] startBarHeights() {
        // Calculate bar heights.
        int[] barHeights = new int[5];
        switch (CONFIG_BAR_COUNT) {
        case 5: // 5 bars.
            // Segments split 500 ms at about 1/3, 1/2, 2/3 and 5/6, and each formula starts near
            // where the previous one ended. At 166 the centre bar is (0.3 + 0.7 × 166 × 3 / 500) ≈
            // 1.0 of halfBarHeight, and the next branch starts at 1.0.
            if (startProgress <= 166) {
                barHeights[2] = (int) ((0.3 + 0.7 * (startProgress) * 3.0 / 500) * halfBarHeight);
                barHeights[1] = barHeights[3] = (int) ((0.1 + 0.7 * (startProgress) * 3.0 / 500) * halfBarHeight);
                barHeights[0] = barHeights[4] = (int) ((0.0 + 0.7 * (startProgress) * 3.0 / 500) * halfBarHeight);
            }
            else if (startProgress <= 250) {
                barHeights[2] = (int) ((1.0 - 0.4 * (startProgress - 166) * 6.0 / 500) * halfBarHeight);
                barHeights[1] = barHeights[3] = (int) ((0.8 + 0.2 * (startProgress - 166) * 6.0 / 500) * halfBarHeight);
                barHeights[0] = barHeights[4] = (int) ((0.6 + 0.2 * (startProgress - 166) * 6.0 / 500) * halfBarHeight);
            }
            else if (startProgress <= 333) {
                barHeights[2] = (int) ((0.6 - 0.4 * (startProgress - 250) * 6.0 / 500) * halfBarHeight);
                barHeights[1] = barHeights[3] = (int) ((1.0 - 0.4 * (startProgress - 250) * 6.0 / 500) * halfBarHeight);
                barHeights[0] = barHeights[4] = (int) ((0.8 + 0.2 * (startProgress - 250) * 6.0 / 500) * halfBarHeight);
            }
            else if (startProgress <= 416) {
                barHeights[2] = (int) ((0.2 - 0.1 * (startProgress - 333) * 6.0 / 500) * halfBarHeight);
                barHeights[1] = barHeights[3] = (int) ((0.6 - 0.4 * (startProgress - 333) * 6.0 / 500) * halfBarHeight);
                barHeights[0] = barHeights[4] = (int) ((1 - 0.6 * (startProgress - 333) * 6.0 / 500) * halfBarHeight);
            }
            else if (startProgress <= 500) {
                barHeights[2] = (int) ((0.1 + 0.9 * (startProgress - 416) * 6.0 / 500) * halfBarHeight);
                barHeights[1] = barHeights[3] = (int) ((0.2 + 0.6 * (startProgress - 416) * 6.0 / 500) * halfBarHeight);
                barHeights[0] = barHeights[4] = (int) ((0.4 + 0.2 * (startProgress - 416) * 6.0 / 500) * halfBarHeight);
            }
            break;
        default:
            barHeights = null;
            break;
        }

        return barHeights;
    }

    /**
     * Five 100-ms segments each push a higher bar one place to the right, so across a 500-ms loop
     * the peak walks along the bars; all heights scale waveHeight, which follows the voice level.
     */
    private int[] listeningBarHeights() {
        // Calculate bar heights.
        int[] barHeights = new int[5];

        switch (CONFIG_BAR_COUNT) {
        case 5: // 5 bars. waveHeight is used to control bars' height.
            // Runs once per drawn frame, so waveHeight moves one step per frame rather than per
            // volume sample.
            updateWaveScale();
            if (listeningProgress <= 100) {
                // The integer product (p - 50) × 10 / 2 runs -250..250 across the segment, so the
                // sine argument sweeps -π/2..π/2 and sin goes from -1 to 1. At p = 100, bar 0 is
                // 1.0 × waveHeight; at 101 the next branch gives about 0.9 - 0.1 × (-1) = 1.0, so
                // the join is smooth.
                double sin = Math.sin((listeningProgress - 50) * 10 / 2 / 500F * Math.PI);
                barHeights[0] = (int) ((0.9 + 0.1 * sin) * waveHeight);
                barHeights[1] = (int) ((0.7 + 0.1 * sin) * waveHeight);
                barHeights[2] = (int) ((0.4 + 0.2 * sin) * waveHeight);
                barHeights[3] = (int) ((0.4 - 0.2 * sin) * waveHeight);
                barHeights[4] = (int) ((0.8 - 0.2 * sin) * waveHeight);
            }
            else if (listeningProgress <= 200) {
                double sin = Math.sin((listeningProgress - 150) * 10 / 2 / 500F * Math.PI);
                barHeights[0] = (int) ((0.9 - 0.1 * sin) * waveHeight);
                barHeights[1] = (int) ((.9 + 0.1 * sin) * waveHeight);
                barHeights[2] = (int) ((0.7 + 0.1 * sin) * waveHeight);
                barHeights[3] = (int) ((0.4 + 0.2 * sin) * waveHeight);
                barHeights[4] = (int) ((0.4 - 0.2 * sin) * waveHeight);
            }
            else if (listeningProgress <= 300) {
                double sin = Math.sin((listeningProgress - 250) * 10 / 2 / 500F * Math.PI);
                barHeights[0] = (int) ((0.5 - 0.3 * sin) * waveHeight);
                barHeights[1] = (int) ((.9 - 0.1 * sin) * waveHeight);
                barHeights[2] = (int) ((.9 + 0.1 * sin) * waveHeight);
                barHeights[3] = (int) ((.7 + 0.1 * sin) * waveHeight);
                barHeights[4] = (int) ((0.4 + 0.2 * sin) * waveHeight);
            }
            else if (listeningProgress <= 400) {
                double sin = Math.sin((listeningProgress - 350) * 10 / 2 / 500F * Math.PI);
                barHeights[0] = (int) ((0.4 + 0.2 * sin) * waveHeight);
                barHeights[1] = (int) ((0.5 - 0.3 * sin) * waveHeight);
                barHeights[2] = (int) ((0.8 - 0.2 * sin) * waveHeight);
                barHeights[3] = (int) ((.9 + 0.1 * sin) * waveHeight);
                barHeights[4] = (int) ((.7 + 0.1 * sin) * waveHeight);
            }
            else if (listeningProgress <= 500) {
                double sin = Math.sin((listeningProgress - 450) * 10 / 2 / 500F * Math.PI);
                barHeights[0] = (int) ((0.7 + 0.1 * sin) * waveHeight);
                barHeights[1] = (int) ((0.4 + 0.2 * sin) * waveHeight);
                barHeights[2] = (int) ((0.4 - 0.2 * sin) * waveHeight);
                barHeights[3] = (int) ((0.8 - 0.2 * sin) * waveHeight);
                barHeights[4] = (int) ((.9 + 0.1 * sin) * waveHeight);
            }
            break;
        default:
            barHeights = null;
            break;
        }

        return barHeights;
    }

    // MicView说话时，竖条大小由speaker音量决定。
    private void updateWaveScale() {
        // Steps of maxBarHeight / 12 (4 px when the maximum is 54). Rising from 27 goes 31, 35, …
        // 51, 55 and stops once at or above 54; falling from 55 lands back exactly on 27, the
        // resting half height.
        if (hasVolume) {
            // 调整waveHeight来控制竖条高度
            if (waveHeight < maxBarHeight) {
                waveHeight += maxBarHeight / 12;
            }
        }
        else {
            // 说话停止，竖条恢复为原来大小。
            if (waveHeight > maxBarHeight / 2) {
                waveHeight -= maxBarHeight / 12;
            }
        }
    }

    /**
     * Heights scale maxBarHeight directly. In each 120-ms segment one bar rises from 0.2 to 1.0
     * while its left neighbour falls from 1.0 to 0.6 and the next one from 0.6 to 0.2, so a peak
     * travels right and wraps around.
     */
    private int[] processingBarHeights() {
        // Calculate bar heights.
        int[] barHeights = new int[5];

        switch (CONFIG_BAR_COUNT) {
        case 5: // 5 bars.
            if (processingProgress <= 120) {
                // At p = 0 the argument is -300 / 600 × π = -π/2 and at 120 it is π/2, so each
                // segment covers one full rise of the sine.
                double sin = Math.sin((processingProgress - 60) * 10 / 2 / 600F * Math.PI);
                barHeights[0] = (int) ((0.8 - 0.2 * sin) * maxBarHeight);
                barHeights[1] = (int) ((0.6 + 0.4 * sin) * maxBarHeight);
                barHeights[2] = (int) (maxBarHeight * 0.2);
                barHeights[3] = (int) (maxBarHeight * 0.2);
                barHeights[4] = (int) (maxBarHeight * 0.2);
            }
            else if (processingProgress <= 240) {
                double sin = Math.sin((processingProgress - 180) * 10 / 2 / 600F * Math.PI);
                barHeights[0] = (int) ((0.4 - 0.2 * sin) * maxBarHeight);
                barHeights[1] = (int) ((0.8 - 0.2 * sin) * maxBarHeight);
                barHeights[2] = (int) ((0.6 + 0.4 * sin) * maxBarHeight);
                barHeights[3] = (int) (maxBarHeight * 0.2);
                barHeights[4] = (int) (maxBarHeight * 0.2);
            }
            else if (processingProgress <= 360) {
                double sin = Math.sin((processingProgress - 300) * 10 / 2 / 600F * Math.PI);
                barHeights[0] = (int) (maxBarHeight * 0.2);
                barHeights[1] = (int) ((0.4 - 0.2 * sin) * maxBarHeight);
                barHeights[2] = (int) ((0.8 - 0.2 * sin) * maxBarHeight);
                barHeights[3] = (int) ((0.6 + 0.4 * sin) * maxBarHeight);
                barHeights[4] = (int) (maxBarHeight * 0.2);
            }
            else if (processingProgress <= 480) {
                double sin = Math.sin((processingProgress - 420) * 10 / 2 / 600F * Math.PI);
                barHeights[0] = (int) (maxBarHeight * 0.2);
                barHeights[1] = (int) (maxBarHeight * 0.2);
                barHeights[2] = (int) ((0.4 - 0.2 * sin) * maxBarHeight);
                barHeights[3] = (int) ((0.8 - 0.2 * sin) * maxBarHeight);
                barHeights[4] = (int) ((0.6 + 0.4 * sin) * maxBarHeight);
            }
            else if (processingProgress <= 600) {
                double sin = Math.sin((processingProgress - 540) * 10 / 2 / 600F * Math.PI);
                barHeights[0] = (int) ((0.6 + 0.4 * sin) * maxBarHeight);
                barHeights[1] = (int) (maxBarHeight * 0.2);
                barHeights[2] = (int) (maxBarHeight * 0.2);
                barHeights[3] = (int) ((0.4 - 0.2 * sin) * maxBarHeight);
                barHeights[4] = (int) ((0.6 - 0.4 * sin) * maxBarHeight);
            }
            break;
        default:
            barHeights = null;
            break;
        }

        return barHeights;
    }

    // 超时后的竖条焊接动画
    private int[] finishBarHeights() {
        // 计算竖条高度。
        int[] barHeights = new int[5];

        switch (CONFIG_BAR_COUNT) {
        case 5: // 5个竖条的情形。
            // Outer bars shrink from 0.8 and 1.0 of maxBarHeight to zero: at p = 160, 160 × 7 / 4
            // / 560 = 0.5, so sin is 1 and both heights are 0.
            if (finishProgress <= 160) {
                double sin0 = Math.sin(finishProgress * 7F / 4F / 560F * Math.PI);
                barHeights[0] = (int) ((0.8 - 0.8 * sin0) * maxBarHeight);
                barHeights[4] = (int) ((1.0 - 1.0 * sin0) * maxBarHeight);
            }
            else {
                barHeights[0] = 0;
                barHeights[4] = 0;
            }

            // Bars 1 and 3 fall from 0.6 to 0.2 over 0–200, as the argument runs -π/2..π/2, then
            // from 0.2 to 0 over 200–360, and stay at 0.
            if (finishProgress <= 200) {
                double sin1 = Math.sin((finishProgress - 100) * 28F / 5F / 2F / 560F * Math.PI);
                barHeights[3] = barHeights[1] = (int) ((0.4 - 0.2 * sin1) * maxBarHeight);
            }
            else if (finishProgress <= 360) {
                double sin4_1 = Math.sin((finishProgress - 200 - 80) * 28F / 4F / 2F / 560F * Math.PI);
                barHeights[3] = barHeights[1] = (int) ((0.1 - 0.1 * sin4_1) * maxBarHeight);
            }
            else {
                barHeights[3] = barHeights[1] = 0;
            }

            // Integer arithmetic reduces the argument to (p - 280) / 560 × π, so the centre bar
            // rises from 0.2 at p = 0 to 0.9 at 280. It falls to 0.2 by 360 and to 0 by 400, when
            // the mic starts to fade in.
            if (finishProgress <= 280) {
                double sin2 = Math.sin((finishProgress - 280) * 14 / 7 / 2 / 560F * Math.PI);
                barHeights[2] = (int) ((0.9 + 0.7 * sin2) * maxBarHeight);
            }
            else if (finishProgress <= 360) {
                double sin2_1 = Math.sin((finishProgress - 280 - 40) * 14 / 2 / 560F * Math.PI);
                barHeights[2] = (int) ((0.55 - 0.35 * sin2_1) * maxBarHeight);
            }
            else if (finishProgress <= 400) {
                double sin2_2 = Math.sin((finishProgress - 360 - 20) * 28 / 2 / 560F * Math.PI);
                barHeights[2] = (int) ((0.1 - 0.1 * sin2_2) * maxBarHeight);
            }
            else {
                barHeights[2] = 0;
            }
            break;
        default:
            barHeights = null;
            break;
        }

        return barHeights;
    }

    private int[] errorBarHeights() {
        // Calculate bar heights.
        int[] barHeights = new int[5];
        switch (CONFIG_BAR_COUNT) {
        case 5:
            // A static symmetric peak (0.2, 0.6, 1.0, 0.6, 0.2 of maxBarHeight), drawn red by
            // onDraw.
            barHeights[0] = barHeights[4] = (int) (0.2 * maxBarHeight);
            barHeights[1] = barHeights[3] = (int) (0.6 * maxBarHeight);
            barHeights[2] = maxBarHeight;
            break;
        default:
            barHeights = null;
            break;
        }

        return barHeights;
    }

    /**
     * Redraws immediately unless an error is being held on screen; the delayed runnable in
     * showError redraws when that hold ends.
     */
    private void setMode(int mode) {
        this.mode = mode;

        if (!isErrorShowing()) {
            invalidate();
        }
    }

    /**
     * onAnimationCancel removes this listener, so it is re-added before each start. Removing first
     * keeps a single registration. A running animator is left as is, not restarted.
     */
    private void startAnimator(ValueAnimator animator) {
        if (!animator.isRunning()) {
            animator.removeListener(this);
            animator.addListener(this);
            animator.start();
        }
    }

    /**
     * On a running animator, cancel triggers onAnimationCancel, whose progress resets happen
     * before this returns.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Only the progress of the animator that fired is stored, so switching mode shows the new
        // animator's own value.
        if (animator == startAnimator) {
            startProgress = (Integer) animator.getAnimatedValue();
        }
        else if (animator == listeningAnimator) {
            listeningProgress = (Integer) animator.getAnimatedValue();
        }
        else if (animator == processingAnimator) {
            processingProgress = (Integer) animator.getAnimatedValue();
        }
        else if (animator == finishAnimator) {
            // 焊接动画(包括喇叭的透明度和缩放)
            finishProgress = (Integer) animator.getAnimatedValue();
            // computeAlpha and computeScale stay at 0 and 0.1 up to 400 ms, then ramp over the
            // last 160 ms; at 480 the alpha is 80 × 255 / 160 = 127 and the scale is 0.1 + 0.9 ×
            // 0.5 = 0.55.
            micAlpha = computeAlpha(finishProgress);
            micScale = computeScale(finishProgress);
        }

        // Skipping invalidate while an error is held keeps the red bars from being replaced
        // mid-window.
        if (!isErrorShowing()) {
            invalidate();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ViaFlyLog.debug("StandByVoiceLineView", "onAnimationCancel");
        // Each cancel puts its animator's state back to the starting values, so the next start
        // begins from frame zero.
        if (animation == startAnimator) {
            // Reset values.
            startProgress = 0;
        }
        else if (animation == listeningAnimator) {
            // Reset values.
            listeningProgress = 0;
            // Returning waveHeight to half the maximum makes the next listening loop start at
            // resting size regardless of the last volume.
            waveHeight = maxBarHeight / 2;
        }
        else if (animation == processingAnimator) {
            // Reset values.
            processingProgress = 0;
        }
        else if (animation == finishAnimator) {
            // Reset values.
            finishProgress = 0;
            micAlpha = 0;
            micScale = 0.1F;
            timedOut = false;
        }
        // Detaching here is why startAnimator re-adds the listener before every start.
        animation.removeListener(this);

        if (!isErrorShowing()) {
            invalidate();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViaFlyLog.debug("StandByVoiceLineView", "onAnimationEnd");
        // The one-shot intro hands over to the looping listening animation.
        if (animation == startAnimator) {
            setMode(LISTENING);
            startAnimator(listeningAnimator);
        }
        else if (animation == finishAnimator) {
            // A completed weld clears the pending timeout so later listening loops are not
            // diverted again.
            timedOut = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        ViaFlyLog.debug("StandByVoiceLineView", "onAnimationRepeat");
        // 超时后在倾听动画重复时切换到焊接动画。
        if (animation == listeningAnimator && timedOut) { // timeout in listening animator.
            cancelAnimator(listeningAnimator);
            startAnimator(finishAnimator);
            setMode(FINISH_SPEECH);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /* 计算焊接完成后的图标的透明度(0-255) */
    private int computeAlpha(int timeMillis) {
        // 400之后的160ms内透明度由0渐变到255
        return (timeMillis <= 400) ? 0 : ((finishProgress - 400) * 255 / 160);
    }

    /* 计算焊接完成后的图标的缩放比例(0.1-1) */
    private float computeScale(int timeMillis) {
        // 400之后的160ms内，图标缩放从0.1变到1
        return (timeMillis <= 400) ? 0.1f : (0.1f + 0.9f * (finishProgress - 400 )/ 160.0f);
    }

    /**
     * Creates a new bitmap from the full micWidth × micHeight source each call, with both axes
     * multiplied by scale and filtering on.
     */
    private Bitmap scaleBitmap(Bitmap src, float scale) {
        ViaFlyLog.debug("StandByVoiceLineView", "scale = " + scale);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(src, 0, 0, micWidth, micHeight, matrix, true);
    }

    public void setDragUnlockEnabled(boolean isDragUnlockEnabled) {

    }
    /**
     * Cancels every animator, shows the idle mic and makes the view visible again.
     */
    public void reset() {
        ViaFlyLog.debug("StandByVoiceLineView", "resetView");
        stopAnimators();
        setMode(StandByVoiceLineView.GRAY_MODE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Same as onGray.
     */
    public void setGray() {
        onGray();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the intro and cancels the other three animators, so their progress is reset. If
     * the start animator is already running it keeps going rather than restarting.
     */
    public void onSpeechBegin() {
        ViaFlyLog.debug("StandByVoiceLineView", "onBeginOfSpeech");
        if (mode != START_SPEECH) {
            setMode(START_SPEECH);
        }

        // Reset values.
        startProgress = 0;
        cancelAnimator(listeningAnimator);
        cancelAnimator(processingAnimator);
        cancelAnimator(finishAnimator);

        startAnimator(startAnimator);
    }

    /**
     * Volumes are only used in LISTENING; during the intro and other modes they are discarded.
     */
    public void updateVolume(double volume) {
        // Values at or below 4.0 are treated as silence, so low noise does not grow the bars.
        volume = (volume <= 4.0D) ? 0.0D : volume;

        if (mode == LISTENING) {
            // volumeSampleCount is only ever incremented, so the first two listening samples of
            // this instance fill the history directly and all later ones go through the smoother.
            if (volumeSampleCount < 2) {
                smoothedVolume = volume;

                volumeHistory[volumeSampleCount] = smoothedVolume;
                ++volumeSampleCount;
            }
            else {
                // smooth shifts history[1] into history[0]; storing the result in history[1] keeps
                // the two most recent smoothed values for the next call.
                smoothedVolume = VolumeSmoother.smooth(volumeHistory, volume);
                volumeHistory[1] = smoothedVolume;
            }

            // Any positive smoothed level counts as voice; because the smoother blends earlier
            // values, bars keep growing for a few samples after silence begins.
            if (smoothedVolume > 0.0D) {
                hasVolume = true;
            }
            else {
                hasVolume = false;
            }
        }
    }

    /**
     * Puts the view into PROCESSING, resets the listening, processing and finish animators, and
     * starts the processing loop from zero. The start animator is not cancelled here.
     */
    public void onSpeechEnd() {
        ViaFlyLog.debug("StandByVoiceLineView", "onEndOfSpeech");
        setMode(PROCESSING);

        cancelAnimator(listeningAnimator);
        cancelAnimator(processingAnimator);
        cancelAnimator(finishAnimator);
        startAnimator(processingAnimator);
    }


    /**
     * errorShowing is set before setMode, but with mode ERROR isErrorShowing is false, so the red
     * bars draw at once. The flag then holds them for one second even if another mode is set.
     */
    public void showError() {
        ViaFlyLog.debug("StandByVoiceLineView", "onError");
        errorShowing = true;
        setMode(ERROR);
        stopAnimators();
        // Clears the hold after 1000 ms and redraws, which shows whatever mode is current by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                errorShowing = false;
                invalidate();
            }
        }, 1000);
    }

    /**
     * The mode changes first, so the invalidate calls from the cancels redraw the gray mic.
     */
    public void onGray() {
        ViaFlyLog.debug("StandByVoiceLineView", "onGray mMode = " + mode);
        setMode(GRAY_MODE);
        stopAnimators();
    }

    /**
     * Only flags the timeout and primes the weld state; the switch happens in onAnimationRepeat.
     * If listening is not running, the flag stays set until a later repeat or a weld cancel or end
     * clears it.
     */
    public void onTimeout() {
        ViaFlyLog.debug("StandByVoiceLineView", "onTimeout mMode = " + mode);
        // timedOut用于在倾听动画重复时切换到焊接动画。
        timedOut = true;
        // 重置焊接动画进度
        finishProgress = 0;
        // Preset to the start of the weld so the first FINISH_SPEECH frame shows no mic.
        micAlpha = 0;
        micScale = 0.1f;
    }

    /**
     * Each cancel resets that animator's progress through onAnimationCancel.
     */
    private void stopAnimators() {
        cancelAnimator(startAnimator);
        cancelAnimator(listeningAnimator);
        cancelAnimator(processingAnimator);
        cancelAnimator(finishAnimator);
    }

    /**
     * True only while the one-second hold is active and the mode is something other than
     * FINISH_SPEECH or ERROR.
     */
    private boolean isErrorShowing() {
        return errorShowing && (mode != FINISH_SPEECH && mode != ERROR);
    }

    /**
     * 移动平均辅助类。
     */
    final static class VolumeSmoother {
        /**
         * Weighted average 0.12 × older + 0.25 × newer + 0.63 × current, with weights summing to
         * 1. With history {10, 20} and current 30 it returns 1.2 + 5 + 18.9 = 25.1 and leaves
         * history as {20, 20}. The caller then writes 25.1 into slot 1. The history length must
         * not exceed the two weights.
         */
        public static final double smooth(double[] historyPoints,
                                          double currentValue) {
            float smoothedP = 0f;

            int i = 0;
            while (i < historyPoints.length) {
                smoothedP += smoothingWeights[i] * historyPoints[i];

                // Shifting inside the same loop works because slot i - 1 has already been read
                // before it is overwritten.
                if (i >= 1) {
                    historyPoints[i - 1] = historyPoints[i];
                }

                ++i;
            }

            // The current sample carries the largest weight, so the smoothed level follows new
            // input closely while damping single spikes.
            return smoothedP + 0.63f * currentValue;
        }
    }
}
