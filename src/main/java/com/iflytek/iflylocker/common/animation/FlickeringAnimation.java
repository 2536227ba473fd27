/*
 * Scales a view uniformly about a fixed pivot, following a piecewise-linear amplitude curve split
 * into timed segments. configureFlickeringAnimation must run first to turn amplitude and time
 * arrays into FlickerUnit segments. applyTransformation then finds the segment that holds the
 * current time and interpolates the scale inside it.
 */
package com.iflytek.iflylocker.common.animation;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

/**
 * Animation that controls the scale of an object. You can specify the point to
 * use for the center of scaling.
 */
public class FlickeringAnimation extends Animation {

	private int mFromXType = ABSOLUTE;
	private int mToXType = ABSOLUTE;

	private int mFromYType = ABSOLUTE;
	private int mToYType = ABSOLUTE;

	private int mFromXData = 0;
	private int mToXData = 0;
	private int mFromYData = 0;
	private int mToYData = 0;

	private int mPivotXType = ABSOLUTE;
	private int mPivotYType = ABSOLUTE;
	private float mPivotXValue = 0.0f;
	private float mPivotYValue = 0.0f;

	private float mPivotX;
	private float mPivotY;

	private float mFromX;
	private float mToX;
	private float mFromY;
	private float mToY;

	private ArrayList<FlickerUnit> mUnits = new ArrayList<FlickeringAnimation.FlickerUnit>();

	private Resources mResources = null;

	static class FlickerUnit {
		public float fromAmplitude;
		public float toAmplitude;
		public float fromFraction;
		public float toFraction;

		private FlickerUnit() {
		}

		@Override
		public String toString() {
			return "FlickerUnit [mFrom=" + fromAmplitude + ", mTo=" + toAmplitude + ", mDurationFractorFrom="
					+ fromFraction + ", mDurationFractorTo=" + toFraction + "]";
		}
	}

	public FlickeringAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
		mFromX = fromX;
		mToX = toX;
		mFromY = fromY;
		mToY = toY;
		mPivotXValue = pivotX;
		mPivotYValue = pivotY;
		initializePivotPoint();
	}

	public void setRecource(Resources resource) {
		mResources = resource;
	}

	/**
	 * Builds one segment per time entry, each starting where the previous one ended, so fractions
	 * accumulate. Example: amplitudes {1, 1.2, 1}, times {100, 200} and duration 300 give segments
	 * 0 to 0.333 (1 to 1.2) and 0.333 to 1.0 (1.2 to 1). Times that sum to less than the duration
	 * leave the rest of the run without a segment.
	 */
	public void configureFlickeringAnimation(float[] flickerAmplitudeSequence, int[] flickerTimeSequence, int duration) {
		mUnits.clear();
		int len = flickerTimeSequence.length;
		int fasLen = flickerAmplitudeSequence.length;
		// Each segment needs a start and an end amplitude, so there must be exactly one more
		// amplitude than time entries; otherwise a RuntimeException is thrown after the old
		// segments were already cleared.
		if (fasLen - len != 1) {
			throw new RuntimeException("The time sequence length has to be one bigger than amplitude length !");
		}
		for (int i = 0; i < len; ++i) {
			FlickerUnit unit = new FlickerUnit();
			unit.fromAmplitude = flickerAmplitudeSequence[i];
			unit.toAmplitude = flickerAmplitudeSequence[i + 1];
			float fracture = (float) flickerTimeSequence[i] / (float) duration;
			unit.fromFraction = (i == 0 ? 0 : mUnits.get(i - 1).toFraction);
			fracture += (i == 0 ? 0 : unit.fromFraction);
			unit.toFraction = fracture;
			mUnits.add(unit);
		}
	}

	private void initializePivotPoint() {
		if (mPivotXType == ABSOLUTE) {
			mPivotX = mPivotXValue;
		}
		if (mPivotYType == ABSOLUTE) {
			mPivotY = mPivotYValue;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float scale = getScaleFactor();
		float time = interpolatedTime;

		// When no segment contains the time, the matrix is left untouched for this frame. In the
		// example, time 0.5 lands in segment 1, its normalized time is (0.5 - 0.333) / 0.667 =
		// 0.25, and the scale is 1.2 + (1 - 1.2) * 0.25 = 1.15 on both axes.
		int flickerUnitIndex = findInWhichTimePiece(time);
		if (flickerUnitIndex != -1) {
			FlickerUnit currentUnit = mUnits.get(flickerUnitIndex);
			float fromTime = currentUnit.fromFraction;
			float toTime = currentUnit.toFraction;
			float fromAplitude = currentUnit.fromAmplitude;
			float toAplitude = currentUnit.toAmplitude;
			float norTime = normalizationTime(time, fromTime, toTime);
			float sx = fromAplitude + (toAplitude - fromAplitude) * norTime;
			float sy = sx;
			t.getMatrix().setScale(sx, sy, mPivotX * scale, mPivotY * scale);
		}

	}

	/**
	 * Picks the first segment whose closed range holds the time, so a shared boundary belongs to
	 * the earlier segment.
	 */
	private int findInWhichTimePiece(float time) {
		int index = -1;
		int resIndex = -1;
		for (FlickerUnit unit : mUnits) {
			float from = unit.fromFraction;
			float to = unit.toFraction;
			++index;
			if (time >= from && time <= to) {
				resIndex = index;
				break;
			}
		}
		return resIndex;
	}

	private float normalizationTime(float time, float from, float to) {
		return (time - from) * (1 / (to - from));
	}

	/**
	 * Only fraction or dimension types are converted to a ratio of the view size; with the
	 * ABSOLUTE types the fields start with, the given scale is returned unchanged. The dimension
	 * branch needs setRecource to have been called.
	 */
	float resolveScale(float scale, int type, int data, int size, int psize) {
		float targetSize;
		if (type == TypedValue.TYPE_FRACTION) {
			targetSize = TypedValue.complexToFraction(data, size, psize);
		} else if (type == TypedValue.TYPE_DIMENSION) {
			targetSize = TypedValue.complexToDimension(data, mResources.getDisplayMetrics());
		} else {
			return scale;
		}
		return size == 0 ? 1 : targetSize / size;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mFromX = resolveScale(mFromX, mFromXType, mFromXData, width, parentWidth);
		mToX = resolveScale(mToX, mToXType, mToXData, width, parentWidth);
		mFromY = resolveScale(mFromY, mFromYType, mFromYData, height, parentHeight);
		mToY = resolveScale(mToY, mToYType, mToYData, height, parentHeight);
		mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
		mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
	}

}
