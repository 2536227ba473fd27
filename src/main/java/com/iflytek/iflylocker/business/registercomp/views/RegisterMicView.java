/*
 * Draws a circular recording indicator: a grey track circle, a blue arc that grows by 120 degrees
 * per completed round, and in the centre a microphone image, a finish image, or five animated bars
 * while recording. setState drives the view: entering RECODRING starts a repeating 0..500 animator
 * whose updates store animValue and redraw, any other state cancels it, and NEXT or FINISH add a
 * round. Callers feed loudness through addVolumeSample, which smooths it and sets voiceActive. On
 * each recording frame updateBarScale moves currentMaxHeight toward full or half height, and
 * computeBarHeights shapes the bars from animValue.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.iflytek.lockscreen.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import unnamed.LockerHelper2;

public class RegisterMicView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	/**
	 * Ratio of screen width to a 720-pixel reference; a 1080-wide screen gives 1.5, so
	 * maxBarHeight is 120 and each bar plus its gap spans 30 pixels.
	 */
	private static float screenScale = LockerHelper2.getScreenWidth() / 720.0f;
	private float strokeWidth = 5f;
	private final static int barWidth = LockerHelper2.dpToPx(2.0f);
	/**
	 * Chosen so that one gap plus one bar width equals 20 reference pixels after scaling.
	 */
	private final static int barGap = (int) (20.0f*screenScale) - barWidth;
	private final static int maxBarHeight = (int) (80.0f*screenScale);
	/**
	 * Weights for the older and newer history sample; with the 0.63 weight on the current sample
	 * in VolumeSmoother they sum to 1.0, so a steady input v smooths to v.
	 */
	private final static float volumeWeights[] = {0.12f, 0.25f};
	
	private final int startAngle = -90; //轨道开始的绘制角度
	/**
	 * Three rounds give a full 360-degree ring.
	 */
	private final int sweepAngle = 120; //每次就位后增加的角度
	
	private Paint trackPaint;
	private Paint progressPaint;
	private Paint barPaint;
	private Bitmap micBitmap;
	private Bitmap finishBitmap;
	private Paint bitmapPaint;
	private int micLeft;
	private int micTop;
	private int finishLeft;
	private int finishTop;
	private ValueAnimator animator; //录音动画
	private float viewWidth;
	/**
	 * Raised by NEXT and FINISH and never reset in this class.
	 */
	private int roundCount = 0;
	private RecordState state = RecordState.IDLE;
	private RectF arcBounds;
	/**
	 * Current animator value in 0..500 that picks the bar phase; onAnimationCancel sets it back to
	 * 0.
	 */
	private int animValue = 0;
	

	private boolean voiceActive = false;
	/**
	 * Moves in steps of maxBarHeight / 12 between about half and the whole of maxBarHeight.
	 */
	private int currentMaxHeight = maxBarHeight;
	private double volume;
	/**
	 * The two most recent volumes, oldest at index 0.
	 */
	private double[] volumeHistory = new double[2];
	/**
	 * Stops growing at 2, once the history is filled.
	 */
	private int sampleCount;
	
	
	public enum RecordState {
		IDLE, ERROR, RECODRING, NEXT, FINISH
	}
	
	/**
	 * initAnimator builds a second animator with the same settings and listeners and assigns it to
	 * the field, so that is the one setState and the lifecycle methods control.
	 */
	private void setupAnimator(){
		//画波形的的动画
		animator = ValueAnimator.ofInt(0, 500);
		// 500 ms for a linear 0..500 range moves animValue about one unit per millisecond, so each
		// of the five bar phases lasts about 100 ms.
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.addUpdateListener(this);
		animator.addListener(this);
		
		initAnimator();
	}
	
	public RegisterMicView(Context context) {
		this(context, null);
	}
	
	/**
	 * Bitmaps are loaded here, before any layout, because computeLayout reads their sizes.
	 */
	public RegisterMicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		loadBitmaps();
		setupAnimator();
	}
	
	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		trackPaint = new Paint();
		trackPaint.setColor(Color.parseColor("#aeaeae"));
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setAntiAlias(true);
		
		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#1ebdff"));
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setColor(Color.parseColor("#1ebdff"));
		barPaint.setStyle(Paint.Style.FILL);
	}

	private void loadBitmaps() {
		micBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.register_mic);
		finishBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.register_finish);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Runs on every layout pass, so the arc bounds and image positions follow changes in view
		// size.
		computeLayout();
		super.onLayout(changed, left, top, right, bottom);
	}

	private void computeLayout() {
		viewWidth = getWidth();
		// Insetting by the stroke width keeps the whole arc stroke inside the view.
		arcBounds = new RectF(strokeWidth, strokeWidth, getWidth()-strokeWidth, getHeight()-strokeWidth);
		micLeft = (int) ((getWidth()-micBitmap.getWidth()) / 2f);
		micTop = (int) ((getHeight()-micBitmap.getHeight()) / 2f);
		
		finishLeft = (int) ((getWidth()-finishBitmap.getWidth()) / 2f);
		finishTop = (int) ((getHeight()-finishBitmap.getHeight()) / 2f);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre uses the width on both axes, so the circle matches the arc only when the view
		// is square.
		canvas.drawCircle(viewWidth/2f, viewWidth/2f, viewWidth/2f-strokeWidth, trackPaint);
		// Starts at 12 o'clock and sweeps clockwise: 0 rounds draws nothing, 1 round a third of
		// the ring.
		canvas.drawArc(arcBounds, (float)startAngle, (float)getArcSweep(), false, progressPaint);
		// The microphone shows in IDLE, ERROR and NEXT.
		if(state != RecordState.RECODRING && state != RecordState.FINISH) {
			canvas.drawBitmap(micBitmap, micLeft, micTop, bitmapPaint);
		}
		if(state == RecordState.FINISH) {
			canvas.drawBitmap(finishBitmap, finishLeft, finishTop, bitmapPaint);
		}
		if(state == RecordState.RECODRING) {
			drawBars(canvas, computeBarHeights());
		}
	}
	
	private int getArcSweep() {
		return getRoundCount() * sweepAngle;
	}
	public void setState(RecordState newState) {
		// State is set before the switch so the redraw at the end sees it.
		state = newState;
		switch(newState) {
		case RECODRING:
			// The isRunning check keeps a repeated RECODRING call from restarting the animation
			// and resetting the bars.
			if(!animator.isRunning()) animator.start();
			
			break;
		case NEXT:
			++roundCount;
			break;
		case FINISH:
			++roundCount;
			break;
		case IDLE:
			break;
		case ERROR:
			break;
		}
		if(newState != RecordState.RECODRING) {
			// Cancelling calls onAnimationCancel, which zeroes animValue, so the next recording
			// starts at phase one.
			animator.cancel();
		}
		invalidate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cancels the animator, so it is restarted here if the view comes back while
		// still recording.
		if(state == RecordState.RECODRING && !animator.isRunning()) animator.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}
	
	public int getRoundCount(){
		return roundCount;
	}
	
	public RecordState getState(){
		return state;
	}
	
	/**
	 * 初始化波纹动画
	 */
	private void initAnimator(){
		animator = ValueAnimator.ofInt(0, 500);
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.addUpdateListener(this);
		animator.addListener(this);
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Only this view's own animator resets animValue.
		if(animation == animator){
			animValue = 0;
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		if (animator == this.animator) {
			animValue = (Integer) animator.getAnimatedValue();
		}
		invalidate();
	}
	
	/**
	 * 画条状部件
	 * @param canvas
	 * @param barHeights
	 */
	private void drawBars(Canvas canvas, int[] barHeights) {
		if(barHeights == null) return;
		for(int i = 0; i < 5; ++i) {
			RectF r = new RectF();
			// Bar 2 is centred and the others step by barGap + barWidth; with width 600, barWidth
			// 6 and a 30 pitch, lefts are 237, 267, 297, 327, 357.
			r.left = getWidth()/2f - barWidth/2 + (i-2) * (barGap+barWidth);
			r.right = r.left + barWidth;
			// Top and bottom sit half a bar height either side of the vertical centre.
			r.top = (getHeight() - barHeights[i]) / 2;
			r.bottom = (getHeight() + barHeights[i]) / 2;
			// A corner radius of half the bar width rounds the ends.
			canvas.drawRoundRect(r, barWidth/2, barWidth/2, barPaint);
		}
	}
	
	private int[] computeBarHeights() {
		int[] barHeights = new int[5];
		switch(5) {
		case 5:
			// Called once per drawn frame, so the height change speed depends on how often the
			// view redraws.
			updateBarScale();
			// The range 0..500 splits into five phases 100 wide. In each phase (animValue -
			// centre) * PI/100 runs from -PI/2 to PI/2, so sin goes from -1 to 1. Each phase
			// ends at the heights the next one starts with, and phase five ends at phase one's
			// start (0.8, 0.6, 0.2, 0.6, 1.0 of currentMaxHeight), so the loop never jumps.
			// Heights stay between 0.2 and 1.0 of currentMaxHeight.
			if (animValue <= 100) {//一半波峰
				// (animValue - 50) * 10 / 2 / 500 equals (animValue - 50) / 100; at animValue 100
				// sin is 1, giving 1.0, 0.8, 0.6, 0.2, 0.6, the same heights phase two starts
				// with.
				double sin = Math.sin(((animValue - 50) * 10f / 2 / 500 * Math.PI));
				barHeights[0] = (int) ((0.9 + 0.1 * sin) * currentMaxHeight);
				barHeights[1] = (int) ((0.7 + 0.1 * sin) * currentMaxHeight);
				barHeights[2] = (int) ((0.4 + 0.2 * sin) * currentMaxHeight);
				barHeights[3] = (int) ((0.4 - 0.2 * sin) * currentMaxHeight);
				barHeights[4] = (int) ((0.8 - 0.2 * sin) * currentMaxHeight);
			} else if (animValue <= 200) {//一个波峰
				double sin = Math.sin(((animValue - 150) * 10f / 2 / 500 * Math.PI));
				barHeights[0] = (int) ((0.9 - 0.1 * sin) * currentMaxHeight);
				barHeights[1] = (int) ((0.9 + 0.1 * sin) * currentMaxHeight);
				barHeights[2] = (int) ((0.7 + 0.1 * sin) * currentMaxHeight);
				barHeights[3] = (int) ((0.4 + 0.2 * sin) * currentMaxHeight);
				barHeights[4] = (int) ((0.4 - 0.2 * sin) * currentMaxHeight);
			} else if (animValue <= 300) {//一波低谷
				double sin = Math.sin(((animValue - 250) * 10f / 2 / 500 * Math.PI));
				barHeights[0] = (int) ((0.5 - 0.3 * sin) * currentMaxHeight);
				barHeights[1] = (int) ((0.9 - 0.1 * sin) * currentMaxHeight);
				barHeights[2] = (int) ((0.9 + 0.1 * sin) * currentMaxHeight);
				barHeights[3] = (int) ((0.7 + 0.1 * sin) * currentMaxHeight);
				barHeights[4] = (int) ((0.4 + 0.2 * sin) * currentMaxHeight);
			} else if (animValue <= 400) {//一波低谷和一波高峰
				double sin = Math.sin(((animValue - 350) * 10f / 2 / 500 * Math.PI));
				barHeights[0] = (int) ((0.4 + 0.2 * sin) * currentMaxHeight);
				barHeights[1] = (int) ((0.5 - 0.3 * sin) * currentMaxHeight);
				barHeights[2] = (int) ((0.8 - 0.2 * sin) * currentMaxHeight);
				barHeights[3] = (int) ((0.9 + 0.1 * sin) * currentMaxHeight);
				barHeights[4] = (int) ((0.7 + 0.1 * sin) * currentMaxHeight);
			} else if (animValue <= 500){//两个波峰
				double sin = Math.sin(((animValue - 450) * 10f / 2 / 500 * Math.PI));
				barHeights[0] = (int) ((0.7 + 0.1 * sin) * currentMaxHeight);
				barHeights[1] = (int) ((0.4 + 0.2 * sin) * currentMaxHeight);
				barHeights[2] = (int) ((0.4 - 0.2 * sin) * currentMaxHeight);
				barHeights[3] = (int) ((0.8 - 0.2 * sin) * currentMaxHeight);
				barHeights[4] = (int) ((0.9 + 0.1 * sin) * currentMaxHeight);
			}
			break;
		default:
			barHeights = null;
			break;
		}
		return barHeights;
	}
	
	/**
	 * With maxBarHeight 120 the step is 10: voice raises the limit to 120, silence lowers it to
	 * 60.
	 */
	private void updateBarScale() {
		if(voiceActive) {
			if(currentMaxHeight < maxBarHeight)
				currentMaxHeight += maxBarHeight / 12;
		} else {
			if(currentMaxHeight > maxBarHeight / 2)
				currentMaxHeight -= maxBarHeight / 12;
		}
	}
	
	/**
	 * 添加音量值
	 * @param volumn
	 */
	public void addVolumeSample(double volumn) {
		// Readings at or below 4 count as silence.
		if(volumn <= 4) volumn = 0;
		// The first two samples fill the history unsmoothed. After that smooth shifts
		// volumeHistory[1] into volumeHistory[0], and the new value replaces volumeHistory[1].
		if(sampleCount < 2) {
			volume = volumn;
			volumeHistory[sampleCount] = volume;
			++sampleCount;
		} else {
			volume = VolumeSmoother.smooth(volumeHistory, volumn);
			volumeHistory[1] = volume;
		}
		// Because smoothing keeps earlier samples, one silent reading after speech still leaves
		// volume above zero and voiceActive true.
		if(volume > 0) {
			voiceActive = true;
		} else {
			voiceActive = false;
		}
	}
	
	static final class VolumeSmoother {
		/**
		 * Returns 0.12 * history[0] + 0.25 * history[1] + 0.63 * current, summed in float, and
		 * shifts the history in place; history {10, 20} with current 30 gives 25.1 and leaves
		 * history[0] at 20.
		 */
		public static final double smooth(double[] historyPoints, double current) {
			float weightedSum = 0;
			for(int i = 0; i < historyPoints.length; ++i) {
				weightedSum += volumeWeights[i] * historyPoints[i];
				// Each entry is added to the sum before it is overwritten, and the history must
				// not be longer than volumeWeights.
				if(i > 0) historyPoints[i-1] = historyPoints[i];
			}
			return weightedSum + 0.63f * current;
		}
	}
	
}
