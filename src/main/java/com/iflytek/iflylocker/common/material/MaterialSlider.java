/*
 * Horizontal slider whose integer value between minValue and maxValue follows the x position of a
 * child Ball view. onLayout sets the ball's travel from 0 to width minus ball width. onTouchEvent
 * clamps the touch x to that travel, maps it to a value, moves the ball and reports to an optional
 * OnSliderValueChangeListener. On touch-down a translucent NumberIndicator dialog may be shown,
 * whose NumberIndicatorLayout animates a circle rising above the ball before writing the value.
 * setValue clamps the value and posts the ball's placement.
 */
package com.iflytek.iflylocker.common.material;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.common.material.utils.Utils;
import com.iflytek.lockscreen.R;
import com.nineoldandroids.view.ViewHelper;

import unnamed.ViaFlyLog;

public class MaterialSlider extends CustomView{

    private static final String TAG = "MaterialSlider";
    private float lastX;
    private Ball ball;
    /**
     * Accent colour for the covered line, the ball and the indicator circle. initPaint and the
     * indicator paint read it only when they are built, so a later setBackgroundColor reaches only
     * the ball, through changeBackground.
     */
    int backgroundColor = Color.parseColor("#ffc107");

    private NumberIndicator mNumberDialog;
    private OnSliderValueChangeListener mValueChangeListener;

    int gray_back_ground_color = 0xffdcdcdc;

    private Paint mLinePaint;
    private Paint mCoverLinePaint;

    /**
     * Kept between minValue and maxValue: setValue clamps it, and touch input is clamped through
     * the ball's travel.
     */
    int value = 0;

    int minValue = 0;
    int maxValue = 100;
    private boolean showNumberIndicator = true;
    private boolean touchable = true;

    public MaterialSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setAttributeSet must come before initPaint so an XML background colour is already in
        // backgroundColor when mCoverLinePaint is created.
        setAttributeSet(attrs);
        initPaint();

        mNumberDialog = new NumberIndicator(getContext());
    }

    public MaterialSlider(Context context) {
        // With null attrs the XML branch is skipped, so minValue 0, maxValue 100 and value 0 stay.
        this(context, null);
    }

    private void initPaint() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(gray_back_ground_color);
        mLinePaint.setStrokeWidth(6);

        mCoverLinePaint = new Paint();
        mCoverLinePaint.setAntiAlias(true);
        mCoverLinePaint.setColor(backgroundColor);
        mCoverLinePaint.setStrokeWidth(6);
    }

    private void setAttributeSet(AttributeSet attrs) {
        setBackgroundResource(R.drawable.material_background_transparent);
        // The view is at least 48dp high and 80dp wide, and the ball below is a 20dp square
        // centred vertically.
        setMinimumHeight(Utils.dpToPx(48, getResources()));
        setMinimumWidth(Utils.dpToPx(80, getResources()));

        ball = new Ball(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(20, getResources()), Utils.dpToPx(20, getResources()));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ball.setLayoutParams(params);

        addView(ball);

        if (attrs != null) {
            // A background given as a resource id wins; otherwise a literal colour string such as
            // #ff0000 is parsed.
            int backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
            if(backgroundResId != -1) {
                setBackgroundColor(getResources().getColor(backgroundResId));
            } else {
                String background = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background");
                if (background != null) {
                    setBackgroundColor(Color.parseColor(background));
                }
            }

            // min and max are read before value so the default value is minValue and setValue
            // clamps against the XML range.
            minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "min", 0);
            maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max", 100);
            setValue(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "value", minValue));
        }
    }

    /**
     * Does not call the View method, so the transparent background drawable stays; the colour only
     * tints the slider parts.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int new_i_value;
        // When not touchable, events are ignored but still consumed, because the method returns
        // true in every case.
        if(touchable) {
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(mNumberDialog!=null && !(mNumberDialog.isShowing()) && showNumberIndicator) {
                        mNumberDialog.show();
                        // The text is cleared so an old value is not shown; NumberIndicatorLayout
                        // writes the current value once its rise animation ends.
                        mNumberDialog.numberTxt.setText("");
                    }
                    // container is created in the dialog's onCreate, so it stays null until the
                    // dialog has first been shown.
                    if (mNumberDialog != null && mNumberDialog.container != null) {
                        mNumberDialog.container.x = x;
                        // The circle ends half the view height above the slider's top and its
                        // radius is half the height, so a height of 144 gives radius 72.
                        mNumberDialog.container.finalY = Utils.getRelativeTop(MaterialSlider.this) - getHeight() / 2.0F;
                        mNumberDialog.container.finalSize = getHeight() / 2.0F;
                    }
                    lastX = x;
                    if (lastX < ball.xIni) {
                        lastX = ball.xIni;
                    } else if (lastX > ball.xFin) {
                        lastX = ball.xFin;
                    }
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onStartChange(this);
                    }
                    // The value is the touch position as a share of the ball's travel, times
                    // the range, plus minValue. For example, width 300 and ball 60 give a travel
                    // of 240, so x 120 gives 50 for a range of 0 to 100.
                    new_i_value = minValue + (int) (lastX / (ball.xFin - ball.xIni) * (maxValue - minValue));
                    if (value != new_i_value) {
                        value = new_i_value;
                    }
                    // On touch-down progress is reported even if the value did not change, unlike
                    // the move case below.
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onProgressChanged(this, value);
                    }
                    ball.changeBackground();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // mNumberDialog is created in the constructor, so it is non-null here; its
                    // dismiss also resets the indicator animation.
                    if(mNumberDialog.isShowing()){
                        mNumberDialog.dismiss();
                    }
                    ball.changeBackground();
                    if(mValueChangeListener!=null) {
                        mValueChangeListener.onStopChange(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastX = x;
                    // Clamped to the ball's travel so the ball stays inside the view and the value
                    // stays between minValue and maxValue.
                    if (lastX < ball.xIni) {
                        lastX = ball.xIni;
                    } else if (lastX > ball.xFin) {
                        lastX = ball.xFin;
                    }
                    new_i_value = minValue + (int) (lastX / (ball.xFin - ball.xIni) * (maxValue - minValue));
                    if (value != new_i_value) {
                        value = new_i_value;
                        if (mValueChangeListener != null) {
                            mValueChangeListener.onProgressChanged(this, value);
                        }
                    }

                    // lastX is the ball's left edge, so the ball spans lastX to lastX plus its
                    // width and the covered line ends at that left edge.
                    ViewHelper.setX(ball, lastX);
                    if (mNumberDialog != null && mNumberDialog.container != null) {
                        mNumberDialog.container.x = x;
                        mNumberDialog.container.finalY = Utils.getRelativeTop(MaterialSlider.this) - getHeight() / 2.0F;
                        mNumberDialog.container.finalSize = getHeight() / 2.0F;
                    }
                    invalidate();
                    break;
            }
        }

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The ball's left edge travels from 0 to width minus ball width, so a width of 300 and a
        // ball of 60 give 0 to 240.
        ball.xFin = getWidth()-ball.getWidth();
        ball.xIni = 0;
    }

    /**
     * Thumb view whose background shows whether the value is at its minimum; xIni and xFin bound
     * its left edge.
     */
    class Ball extends View{

        float xIni = 0, xFin;

        public Ball(Context context, AttributeSet attrs) {
            super(context, attrs);

            setBackgroundResource(R.drawable.material_bg_slider_min);
        }

        public Ball(Context context) {
            this(context, null);
        }


        public void changeBackground() {
            if(value!=minValue) {
                setBackgroundResource(R.drawable.material_bg_slider_normal);
                // Relies on the normal drawable being a layer list whose slider_bg_normal_shape
                // layer is a GradientDrawable; that shape is tinted with backgroundColor.
                GradientDrawable shape = (GradientDrawable) ((LayerDrawable) getBackground()).findDrawableByLayerId(R.id.slider_bg_normal_shape);
                shape.setColor(backgroundColor);
            }else{
                setBackgroundResource(R.drawable.material_bg_slider_min);
            }
        }
    }


    /**
     * Translucent dialog holding a full-size drawing layer with a text view laid on top of it.
     */
    class NumberIndicator extends Dialog{
        NumberIndicatorLayout container;
        TextView numberTxt;
        public NumberIndicator(Context innerContext) {
            super(innerContext, android.R.style.Theme_Translucent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The no-title feature must be requested before content is set, so it comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            // Touches outside do not close it; onTouchEvent dismisses it on ACTION_UP or
            // ACTION_CANCEL.
            setCanceledOnTouchOutside(false);
            RelativeLayout parent = new RelativeLayout(getContext());
            ViewGroup.LayoutParams parentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.setLayoutParams(parentLayoutParams);

            container = new NumberIndicatorLayout(getContext());
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            parent.addView(container, containerParams);

            numberTxt = new TextView(getContext());
            numberTxt.setTextColor(Color.WHITE);
            numberTxt.setGravity(Gravity.CENTER);
            parent.addView(numberTxt);

            setContentView(parent);
        }

        @Override
        public void dismiss() {
            // Resetting y, size and animate makes the next show replay the rise from below.
            super.dismiss();
            container.y = 0;
            container.size = 0;
            container.animate = true;
        }
    }

    /**
     * Draws the indicator circle every frame. While animate is set, y starts at finalY plus twice
     * finalSize and moves up 6dp per frame while size grows 2dp, until size reaches finalSize.
     * With finalSize 72, 2dp as 6px and 6dp as 18px, that takes 12 frames and y ends at finalY
     * minus 72.
     */
    class NumberIndicatorLayout extends RelativeLayout{
        float x, y, finalY, size, finalSize;
        boolean animate = true;
        private Paint circlePaint;
        boolean numberIndicatorResize = true;
        public NumberIndicatorLayout(Context context) {
            super(context);
            setBackgroundColor(0);
            initCirclePaint();
        }

        private void initCirclePaint() {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(backgroundColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(numberIndicatorResize) {
                LayoutParams params = (LayoutParams) mNumberDialog.numberTxt.getLayoutParams();
                // The text view is sized to the circle's diameter; the int cast comes before
                // doubling, so a finalSize of 72.5 gives 144.
                params.height = (int) finalSize * 2;
                params.width = (int) finalSize * 2;
                mNumberDialog.numberTxt.setLayoutParams(params);
            }
            if(animate) {
                // A y of 0 marks a fresh start, as set by dismiss.
                if (y == 0) {
                    y = finalY + finalSize*2;
                }
                y -= Utils.dpToPx(6, getResources());
                size += Utils.dpToPx(2, getResources());
            }
            float x = ViewHelper.getX(ball);
            // The circle is centred on the ball: its x, plus its parent's left offset from
            // Utils.getRelativeLeft, plus half its width.
            canvas.drawCircle(x+ Utils.getRelativeLeft((View) ball.getParent())+ball.getWidth()/2.0F, y, size, circlePaint);
            if(animate && size >= finalSize){
                animate = false;
            }
            if(!animate) {
                TextView numberTxt = mNumberDialog.numberTxt;
                float x1 = ViewHelper.getX(ball);
                // Once the rise ends, the text's top-left is placed at the circle's bounding box
                // so the number sits centred in it.
                ViewHelper.setX(numberTxt, x1 + Utils.getRelativeLeft((View) ball.getParent())+ball.getWidth()/2.0F -size);
                ViewHelper.setY(numberTxt, (y - size));
                mNumberDialog.numberTxt.setText("" + value);
            }
            // Invalidating from onDraw keeps redrawing every frame while the dialog is visible.
            invalidate();
        }
    }

    public boolean isShowNumberIndicator(){
        return showNumberIndicator;
    }
    public void setShowNumberIndicator(boolean isShow){
        this.showNumberIndicator = isShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Grey track from the ball's centre at one end to its centre at the other, then the
        // coloured line from the start to lastX.
        canvas.drawLine(ball.getWidth() / 2.0F, (float) getHeight() / 2, getWidth()-ball.getWidth()/2.0F, (float) getHeight() / 2, mLinePaint);
        canvas.drawLine(ball.getWidth()/2.0F, (float)getHeight()/2, lastX, (float)getHeight()/2, mCoverLinePaint);
    }

    /**
     * Clamps the value, so 150 with a range of 0 to 100 becomes 100, and does not notify the
     * listener. The ball is placed in a posted runnable so its position is computed later from
     * xFin, which onLayout sets; a value of 50 over a travel of 240 gives x 120.
     */
    public void setValue(final int value) {
        int newValue = value;
        if(newValue<minValue)newValue = minValue;
        if(newValue>maxValue)newValue = maxValue;
        this.value = newValue;
        final int finalNewValue = newValue;
        post(new Runnable() {
            @Override
            public void run() {
                ViaFlyLog.debug(TAG, "xFin : " + ball.xFin + " xIni : " + ball.xIni);
                lastX = (finalNewValue - minValue) * 1f / (maxValue - minValue) * (ball.xFin - ball.xIni);
                ViaFlyLog.debug(TAG, "lastX : " + lastX);
                ViewHelper.setX(ball, lastX);
                invalidate();
                ball.changeBackground();
            }
        });
    }

    public int getValue() {
        return value;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isTouchable() {
        return this.touchable;
    }

    public void setOnSliderValueChangeListener(OnSliderValueChangeListener listener) {
        this.mValueChangeListener = listener;
    }

    /**
     * Call order during a drag: onStartChange and onProgressChanged on touch-down,
     * onProgressChanged on each move that changes the value, and onStopChange on up or cancel.
     */
    public interface OnSliderValueChangeListener {

        void onProgressChanged(MaterialSlider materialSlider, int progress);

        void onStartChange(MaterialSlider materialSlider);

        void onStopChange(MaterialSlider materialSlider);
    }
}
