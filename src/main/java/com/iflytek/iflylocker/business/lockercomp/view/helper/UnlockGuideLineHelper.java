/*
 * Draws a two-dot vertical guide line in a parent layout and runs a brightening animation along it
 * as a gesture hint. The constructor adds the dots, positions them between top and bottom, dims
 * them and prepares one ValueAnimator, in that order because each later step uses the dots array.
 * Each run sweeps a value from 0 to 455 over 1280 ms; onAnimationUpdate maps every 152 units to
 * one dot, brightening it while dimming the one before, and tells the MicZoneListener once the
 * sweep passes the last dot. stop, hide and restart cancel the animation and return every dot to
 * the dim alpha.
 */
package com.iflytek.iflylocker.business.lockercomp.view.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.MicZoneListener;
import unnamed.LockerHelper2;

/**
 * <p>
 * 说明：监听唤醒操作引导区域的小点动画绘制
 * </p>
 */

public final class UnlockGuideLineHelper implements ValueAnimator.AnimatorUpdateListener {
    // 动画时长，单位毫秒
    private static final int DURATION = 1280;

    /**
     * Number of dots; onAnimationUpdate also treats this value as the index meaning the sweep has
     * passed the last dot.
     */
    private static final int DOT_ITEM_COUNT = 2;

    /**
     * A dot fades between 0.1 when idle and 0.7 when lit, a span of 0.6 that onAnimationUpdate
     * spreads over 152 animated units.
     */
    private static final float TOP_ALPHA = 0.7f;

    private static final float BOTTOM_ALPHA = 0.1f;

    // 小点视图的边长
    private static final int DOT_COUNT = LockerHelper2.dpToPx(10.0f);

    private View[] dots;

    private MicZoneListener listener;

    // 用于获得动画参数
    private ValueAnimator animator;

    // 记录上一次处理过的索引
    private int lastIndex;

    /**
     * <p>
     * 说明：辅助初始化引导线
     * </p>
     *
     * @param parent 父容器
     * @param centerX 父容器宽度
     * @param top    小点开始的纵坐标
     */
    public UnlockGuideLineHelper(ViewGroup parent, int centerX, int top, int bottom) {
        // 添加点
        addDots(parent);
        // 布局点
        layoutDots(centerX, top, bottom);
        // 重设透明度
        resetAlpha();
        // 初始化动画参数
        setupAnimator();
    }

    private void addDots(ViewGroup parent) {
        Context context = parent.getContext();

        this.dots = new View[DOT_ITEM_COUNT];
        for (int i = 0; i < DOT_ITEM_COUNT; i++) {
            // The radius grows with the index: dot 0 gets 1.2 dp and dot 1 gets 1.5 dp, converted
            // to pixels and drawn inside a square view of side DOT_COUNT.
            float radius = LockerHelper2.dpToPx(1.2f + i * 0.3f);
            dots[i] = new GuideDot(context, radius);
            // 参数
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DOT_COUNT, DOT_COUNT);
            // 添加到父容器
            parent.addView(dots[i], lp);
        }
    }

    /**
     * <p>
     * 说明：布局小点
     * </p>
     *
     * @param centerX 父容器宽度
     * @param top     顶点
     * @param bottom  底点
     */
    private void layoutDots(int centerX, int top, int bottom) {
        // 长度和
        int sum = 0;
        for (int i = 0; i < DOT_ITEM_COUNT; i++) {
            sum += DOT_COUNT;
        }

        // 前和后的为一份
        int parts = DOT_ITEM_COUNT + 1;

        // 计算一份的距离
        int pathLength = bottom - top;
        // The height left after the dots is split into DOT_ITEM_COUNT + 1 equal gaps; a range too
        // short for the dots clamps the gap to 0, so the dots touch instead of overlapping.
        float part = (pathLength - sum) / (parts * 1.0f);
        if (part <= 0)
            part = 0;

        // Example: with DOT_COUNT at 20 px, top 100 and bottom 400, the free height is 300 - 40 =
        // 260 px, so part is about 86.7 and partOffset about 8.7.
        float partOffset = part / 10.0f;

        float y = top;
        for (int i = 0; i < DOT_ITEM_COUNT; i++) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dots[i].getLayoutParams();
            // Centers the square in a width of centerX: a width of 720 and a side of 20 give a
            // leftMargin of 350.
            lp.leftMargin = (centerX - DOT_COUNT) >> 1;
            lp.topMargin = (int) y;

            // 偏移
            y = y + DOT_COUNT + part;
            // Each later gap grows by another tenth of a part, so with the numbers above dot 0
            // sits at 100 and dot 1 at about 100 + 20 + 86.7 + 8.7, which is 215 px.
            y += (i + 1) * partOffset;
        }
    }

    private void setupAnimator() {
        // The range 0 to 455, divided by 152 per dot, gives indexes 0, 1 and 2 in
        // onAnimationUpdate, the last meaning the sweep has passed both dots.
        int path = 64 + 96 + 64 + 96 + 64 + 56 + 15;
        // 提供属性值
        this.animator = ValueAnimator.ofInt(0, path);
        // 提供时间
        this.animator.setDuration(DURATION);
        // 提供监听器，计算每一帧的属性和绘制
        this.animator.addUpdateListener(this);
    }

    /**
     * <p>
     * 说明：重设透明度
     * </p>
     */
    private void resetAlpha() {
        for (int i = 0; i < DOT_ITEM_COUNT; i++) {
            dots[i].setAlpha(BOTTOM_ALPHA);
        }
    }

    /**
     * <p>
     * 说明：隐藏
     * </p>
     */
    public void hide() {
        stop();

        for (int i = 0; i < DOT_ITEM_COUNT; i++) {
            dots[i].setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * 说明：显示
     * </p>
     */
    public void show() {
        for (int i = 0; i < DOT_ITEM_COUNT; i++) {
            dots[i].setVisibility(View.VISIBLE);
        }
        resetAlpha();
    }

    /**
     * <p>
     * 说明：开始动画
     * </p>
     */
    public void start() {
        // A call while the animation runs is ignored; lastIndex is reset so the listener can be
        // told again on the new run.
        if (!animator.isRunning()) {
            // 重置上一次的索引
            this.lastIndex = 0;
            this.animator.start();
        }
    }

    /**
     * <p>
     * 说明：停止动画
     * </p>
     */
    public void stop() {
        // The alpha reset runs even when nothing was animating, so stop also dims dots that a
        // finished run left slightly above the idle alpha.
        if (animator.isRunning()) {
            animator.cancel();
        }
        // 透明度还原
        resetAlpha();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // 获取当前值
        int animatedValue = (Integer) animator.getAnimatedValue();
        // 变亮与变暗的点的索引
        int fastIndex = animatedValue / 152;
        int darkIndex = fastIndex - 1;

        if (isValidIndex(darkIndex)) {
            // 变暗的点
            int distance = animatedValue - 152 * fastIndex;
            float alpha = TOP_ALPHA - distance * (TOP_ALPHA - BOTTOM_ALPHA) / 152.0f;
            dots[darkIndex].setAlpha(alpha);
        }
        if (isValidIndex(fastIndex)) {
            // 变亮的点
            int distance = animatedValue - 152 * fastIndex;
            float alpha = BOTTOM_ALPHA + distance * (TOP_ALPHA - BOTTOM_ALPHA) / 152.0f;
            dots[fastIndex].setAlpha(alpha);
        }

        // 首次走过最后一个点时通知监听器
        if (lastIndex < DOT_ITEM_COUNT && fastIndex == DOT_ITEM_COUNT && listener != null) {
            listener.onGuideLineFinished(hashCode());
        }

        // 更新
        lastIndex = fastIndex;
    }

    /**
     * <p>
     * 说明：判断是否为有效索引
     * </p>
     *
     * @param index 下标
     * @return 是否有效
     */
    private boolean isValidIndex(int index) {
        return index < DOT_ITEM_COUNT && index >= 0;
    }

    /**
     * <p>
     * 说明：停止动画并重新显示引导线
     * </p>
     */
    public void restart() {
        // 结束动画
        stop();

        // 显示引导线
        for (int i = 0; i < DOT_ITEM_COUNT; i++) {
            dots[i].setVisibility(View.VISIBLE);
        }
        // 重设透明度
        resetAlpha();
    }

    public void setListener(MicZoneListener listener) {
        this.listener = listener;
    }

    /**
     * A square view that paints a filled, anti-aliased white circle of the given radius at its
     * center.
     */
    public static class GuideDot extends View {
        private float radius;

        private Paint paint;

        public GuideDot(Context context) {
            this(context, null);
        }

        public GuideDot(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Only this constructor sets the radius and paint that onDraw uses, and addDots always
         * creates dots through it.
         */
        public GuideDot(Context context, float radius) {
            this(context);

            this.radius = radius;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setColor(0xFFFFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // 获取大小
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // 裁剪区域
            canvas.clipRect(0, 0, w, h);
            // 保存
            canvas.save();
            // 中心点
            float offX = w / 2.0f;
            float offY = h / 2.0f;
            canvas.drawCircle(offX, offY, radius, paint);
            // 还原
            canvas.restore();
        }
    }
}
