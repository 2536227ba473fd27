/*
 * Plays a looping, self-driven demonstration of the lock screen's unlock-zone drag. Three app
 * icons and an unlock icon sit on a circle around a glowing ring, and a simulated finger drags
 * from the centre up to the top icon. The constructor calls startAnimation2, which builds the
 * views once, while a posted inflateDelayed measures the layout and places each icon on the circle
 * by angle. 600 ms later startExpandAnimation fakes a press through onButtonTouchDown, and a
 * ValueAnimator feeds 500 move steps into onButtonTouchMove. That handler shares the drag point,
 * the selected and highlighted indexes and the curve anchors with the scaling helpers: it enlarges
 * the icon in whose angular sector the point lies, pulls the point back onto the inner bound and
 * highlights the icon reached there. loopRunnable replays the demo once and then replaces every
 * child with a static background.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.view.StandByView;
import com.iflytek.iflylocker.common.animation.FlickeringAnimation;
import com.iflytek.lockscreen.R;

import unnamed.BitmapUtils;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 锁屏新手引导中演示解锁区域拖动的页面。
 *
 */
@SuppressLint("HandlerLeak")
public class UnlockZoneGuideView extends SwitchView {

	/**
	 * 按顺序: 常用应用1，常用应用2，常用应用3，解锁区域
	 */
	private int iconSlots = 4;

	/**
	 * Number of real app icons. The last of the iconSlots slots is the unlock icon, so loops over
	 * app-only state stop at appIconCount, which equals iconSlots - 1.
	 */
	private int appIconCount = iconSlots - 1;

	/**
	 * One view per slot; the index matches appIcons, normalIcons and selectedIcons.
	 */
	private ImageView[] appImageViews = new ImageView[iconSlots];

	// 最后一个图标为本地解锁界面
	private AppIcon[] appIcons = new AppIcon[iconSlots];

	/**
	 * Glow ring centred on the drag centre. It stays invisible until its flicker ends or the drag
	 * passes half of boundRadius during the entrance.
	 */
	private ImageView circleImageView;

	private Bitmap unlockBitmap;

	/**
	 * 正常状态图标bitmap
	 */
	private Bitmap[] normalIcons = new Bitmap[iconSlots];
	/**
	 * 选中状态图标bitmap
	 */
	private Bitmap[] selectedIcons = new Bitmap[iconSlots];

	/**
	 * Full-size overlay drawn at dragX/dragY. It is hidden when not dragging and when the point
	 * reaches an icon on the rim.
	 */
	private UserGuideDragImageView dragImageView;

	/**
	 * 是否显示拖动图层
	 */
	private boolean isDragging = false;
	/** 手指是否经历大于阈值的移动 */
	private boolean isFingerMoving;
	/** 是否正在播放进场动画 */
	private boolean isRunningAnim;
	/**
	 * Set by onDragOutsideBound before it cancels, so flicker end callbacks arriving afterwards
	 * skip their finishing steps; cleared on every press.
	 */
	private boolean cancelAnimBeforeEnd;
	/**
	 * Set together with cancelAnimBeforeEnd. It makes the first large jump into a sector stretch
	 * the icon at once instead of only marking it as shown, then clears itself.
	 */
	private boolean skipFirstExlarge;

	/**
	 * Carries loopRunnable and startRunnable. removeCallbacksAndMessages(null) on it drops both,
	 * which is how a press or cancelAnimations stops a pending replay.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	// 按下时的坐标
	private int touchDownX;
	private int touchDownY;
	/** 拖动点当前的X坐标 */
	private int dragX;
	/** 拖动点当前的Y坐标 */
	private int dragY;
	/**
	 * Shared by the fake down event and every fake move event, so they form one gesture.
	 */
	long downTime;
	/**
	 * Pixels from centerY to the top edge of icon 1; set in startExpandAnimation.
	 */
	float moveDistance;
	/**
	 * Progress from 0 to 500 drives the fake drag. The animator is reused across replays, so
	 * startExpandAnimation removes old listeners before adding its own.
	 */
	ValueAnimator expandAnimator = ValueAnimator.ofInt(0, 500);

	private int loopCount = 0;
	/**
	 * Runs 50 ms after the animator reports 500. resetRunnable zeroes loopCount, so the first run
	 * makes it 1 and schedules a replay in 600 ms; the second makes it 2, and the demo ends by
	 * removing every child and showing a static background.
	 */
	private Runnable loopRunnable = new Runnable() {
		@Override
		public void run() {
			loopCount++;
			if (loopCount < 2) {
				resetView();
				handler.postDelayed(startRunnable, 600);
			}else {
				removeAllViews();
				setBackgroundResource(R.drawable.usageinfo_setting_shortcutapp);
			}
		}
	};

	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			startExpandAnimation();
		}
	};

	private Context context;

	/**
	 * Guards initializeOnce; startAnimation2 checks it to choose between building and resetting.
	 */
	private boolean initialized = false;

	// 整体向下的偏移量
	private int verticalOffset;

	/**
	 * 支撑圆的闪烁动画
	 */
	private FlickeringAnimation imageCircleAnim;
	/**
	 * 应用图标的闪烁动画
	 */
	private FlickeringAnimation[] appFlickerAnims = new FlickeringAnimation[appIconCount];
	/**
	 * 待机界面
	 */
	private StandByView standByView;

	/**
	 * Cached from the first measurement; both being zero means initLocation has not run yet.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Centre of the ring and of the fake drag: the horizontal middle, and the vertical middle plus
	 * verticalOffset.
	 */
	private int centerX;
	private int centerY;
	/**
	 * 三个图标的世界坐标的外径
	 * */
	private int outerRadius;
	/**
	 * 拖拽区域的最大半径
	 */
	private int boundRadius;
	// 应用图标进场动画
	Animation[] appAnimations = new Animation[appIconCount];
	/**
	 * 一个图标的宽、高
	 */
	private int iconWidth;
	private int iconHeight;
	/**
	 * 一个图标的Bitmap的实际宽度
	 * */
	private int iconBitmapWidth;
	/**
	 * Number of slots that get app artwork; initAppViews fixes it at 3 and clampAppCount caps it
	 * there.
	 */
	private int appCount;
	/**
	 * 待机界面宽高
	 */
	private int standByViewSize;

	/**
	 * Halo drawn under a selected icon. Its scaled width also sets iconWidth and iconHeight, so
	 * every app icon is as wide as the halo.
	 */
	private Bitmap lightBitmap;

	/**
	 * Square of side 2 * boundRadius holding the ring drawn by initAppViews.
	 */
	private Bitmap glowBitmap;

	/**
	 * 当前命中的应用图标角标，未命中时为-1
	 */
	private int lastSelectedIndex = -1;
	/**
	 * -1 means no radius is recorded in the current sector. The distance must change by more than
	 * 2dp either way before the icon is rescaled.
	 */
	private double lastRadius = -1;
	// 图标缩放曲线参数，以内部边界半径为基数
	private double expandStartRatio = 1;
	private double expandEndScale = 1.4;
	/**
	 * Each pair anchors the opposite curve. getExlargeRate stores where it ended in
	 * expandStartRatio/expandEndScale for getShrinkRate, which stores its end in the shrink pair
	 * for the next expansion, so the size stays continuous when the direction reverses.
	 */
	private double shrinkStartRatio = 0;
	private double shrinkEndScale = 1;
	/**
	 * 到达边界而高亮显示的图标角标
	 * */
	private int lastHighlightedIndex = -1;

	/**
	 * Code-side constructor with no attributes.
	 */
	public UnlockZoneGuideView(Context context) {
		this(context, null);
	}

	/**
	 * density is final and is assigned before startAnimation2, so every later dpToPx call uses the
	 * device value.
	 */
	public UnlockZoneGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = LockerHelper2.getDensity();
		setBackgroundResource(R.drawable.guide_phone_bottom_border_line);
		setWillNotDraw(false);
		startAnimation2();
	}

	/**
	 * Resets the icons, fakes a press at the centre and then animates a straight drag upward.
	 * Example: outerRadius 285 and a 120 px icon put icon 1's top edge at centerY - 345, so
	 * moveDistance is 345.
	 */
	public void startExpandAnimation() {
		// 初始化应用图标
		resetView();
		// 模拟按下
		downTime = postTouchDown();

		// 拖动的距离
		moveDistance = centerY - appIcons[1].getTopMargin();
		ViaFlyLog.info("UnlockZoneGuideView", "onAnimationUpdate distance: " + moveDistance + " centerY: " + centerY);

		expandAnimator.setDuration(2000);
		expandAnimator.removeAllUpdateListeners();
		expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (Integer) animation.getAnimatedValue();
				dispatchTouchMove(currentValue, downTime);

				// The final frame delivers exactly 500, which schedules the next loop step.
				if (currentValue == 500) {
					handler.postDelayed(loopRunnable, 50);
				}
			}
		});
		// The press is shown for one second before the point starts to move, and the move takes
		// two seconds.
		expandAnimator.setStartDelay(1000);
		expandAnimator.start();
	}

	/**
	 * Stops the fake drag and drops both handler runnables. resetRunnable is posted on the view
	 * itself, so stopAnimation removes it separately.
	 */
	public void cancelAnimations() {
		expandAnimator.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 模拟按下
	 */
	private long postTouchDown() {
		//模拟用户按下解锁区域事件
		long downTime = SystemClock.uptimeMillis();
		// onButtonTouchDown reads only the x and y of this event.
		MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_MOVE, centerX, centerY,
				0, 0, 0, 0, 0, 0, 0);
		
		onButtonTouchDown(downEvent);
		return downTime;
	}

	/**
	 * 按动画进度模拟一次移动事件
	 */
	private void dispatchTouchMove(int currentValue, long downTime) {
		// 计算需要拖拽到的坐标
		float y = centerY - moveDistance / 500.0F * currentValue;
		// y moves linearly from centerY at progress 0 to centerY - moveDistance at 500. With
		// moveDistance 345, progress 250 gives centerY - 172.5.
		ViaFlyLog.info("UnlockZoneGuideView", "onAnimationUpdate currentValue: " + currentValue + " y: " + y);

		long eventTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, centerX, y, 0, 0, 0,
				0, 0, 0, 0);
		onButtonTouchMove(event);
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** 整个类的显示初始化，且只需要执行一次 */
	public void initializeOnce() {
		// Runs from startAnimation2 on the first call only; the layout-dependent part happens
		// later, in the action posted by initView.
		initView();
		initialized = true;
	}

	/** 初始化图标图片、布局、其他参数等 */
	private void initView() {
		ViaFlyLog.debug("UnlockZoneGuideView", "initView()");
		// Adds the ring and the standby view as children here; the icons and the drag layer follow
		// in inflateDelayed, so they draw above these.
		unlockBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_unlock);
		// 图标选中状态底部光晕图
		lightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lockscreen_light);
		 //整体向下的偏移量
		verticalOffset = (int) (getHeight() * 0.15);
        // Screens whose long side is under 900 px use 10% instead of 15%. initLocation recomputes
        // the offset from the laid-out height.
        if (LockerHelper2.getScreenLongSide() < 900) {
        	verticalOffset = (int) (getHeight() * 0.1);
		}
		// Scaled to 80%. Its width then becomes the icon size in initLocation.
		lightBitmap = Bitmap.createScaledBitmap(lightBitmap, (int) (lightBitmap.getWidth() * 0.8),
				(int) (lightBitmap.getHeight() * 0.8), true);
		// Twice the stored or decoded standby width gives the standby view's square side.
		standByViewSize = getStandByViewWidth() * 2;
		circleImageView = new ImageView(context);
		circleImageView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(circleImageView, params);

		standByView = new StandByView(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(standByViewSize, standByViewSize);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(standByView, params2);
		standByView.setVisibility(View.GONE);

		// Deferred because initLocation reads getWidth and getHeight, and initAppViews and
		// initAnimations depend on the positions it computes.
		post(new Runnable() {
			@Override
			public void run() {
				inflateDelayed();
			}
		});
	}

    /**
     * dp转换为px
     * @param value
     * @return
     */
    public int dpToPx(float value) {
        // Rounds to the nearest pixel: at density 3, 5dp gives 15.5, which truncates to 15.
        return (int) (density * value + 0.5f);
    }

    /**
     * Read by dpToPx for every dp-based radius and threshold.
     */
    private final float density;

	/**
	 * 重置所有图标及拖动状态
	 * */
	public void resetView() {
		// The unlock slot's AppIcon is created in initAppViews, so before inflateDelayed has run
		// there is nothing to reset and the method returns.
		if (appIcons[iconSlots - 1] == null) {
			ViaFlyLog.debug("UnlockZoneGuideView", "resetView() return");
			return;
		} else {
			ViaFlyLog.debug("UnlockZoneGuideView", "resetView()");
		}

		// onButtonTouchDown hides the standby view; a reset shows it again.
		if (standByView.getVisibility() != View.VISIBLE) {
			standByView.setVisibility(View.VISIBLE);
		}

		circleImageView.clearAnimation();
		circleImageView.setVisibility(View.INVISIBLE);
		// stretchView(i, 1) restores each icon to its base size and margins. Only the three app
		// slots are hidden; the unlock icon keeps its visibility.
		for (int i = 0; i < iconSlots; i++) {
			if (appIcons[i] != null) {
				appIcons[i].setSelected(false);
				stretchView(i, 1);
				appIcons[i].setExlargeShown(false);
			}
			if (i < iconSlots - 1) {
				appImageViews[i].clearAnimation();
				appImageViews[i].setVisibility(View.INVISIBLE);
			}
		}
		isDragging = false;
		isFingerMoving = false;
		lastSelectedIndex = -1;
		lastHighlightedIndex = -1;
		
		resetScaleParams();
		dragImageView.setVisibility(View.GONE);
	}

	/**
	 * 延迟的初始化
	 */
	private void inflateDelayed() {
		ViaFlyLog.debug("UnlockZoneGuideView", "delayInflate");
		// Measures only once. Later runs keep the first size and the first centre.
		if ((viewWidth == 0) && (viewHeight == 0)) {
			initLocation();
		}
		// Must follow initLocation: AppIcon positions need centerX, centerY and outerRadius, and
		// initAnimations reads those AppIcons.
		initAppViews();
		initAnimations();
	}

	/**
	 * 初始化应用图标位置坐标参数
	 * */
	private void initLocation() {
		// Example: a 1080x1600 view on a screen whose long side is at least 900 px gives
		// verticalOffset 240, centerX 540 and centerY 1040.
		viewWidth = getWidth();
		viewHeight = getHeight();
		verticalOffset = (int) (viewHeight * 0.15);
		if (LockerHelper2.getScreenLongSide() < 900) {
			verticalOffset = (int) (viewHeight * 0.1);
		}
		centerX = viewWidth / 2;
		centerY = viewHeight / 2 + verticalOffset;
		iconBitmapWidth = lightBitmap.getWidth();
		iconHeight = iconBitmapWidth;
		iconWidth = iconBitmapWidth;

		// At density 3 in a 1080x1500 view: min(1080 - 510, 1500 - 510) / 2 = 285. That lies
		// inside the 240..330 clamp, so boundRadius becomes 285 - 120 = 165.
		outerRadius = Math.min(viewWidth - dpToPx(170), viewHeight - dpToPx(170)) / 2;

		fixOuterRadius();

		boundRadius = outerRadius - dpToPx(40);
		ViaFlyLog.debug("UnlockZoneGuideView", "initLocation() appWidth:" + iconWidth + " boundRadius:" + boundRadius
				+ " outerRadius:" + outerRadius);

		// RelativeLayout的位置参数调整
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();
		// The glow bitmap is 2 * boundRadius tall, so a top of centerY - boundRadius puts the
		// ring's centre on the drag centre.
		params1.topMargin = (viewHeight / 2 - boundRadius) + verticalOffset;

		standByView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) standByView.getLayoutParams();
		// Centres the standby square on centerY.
		params2.topMargin = (viewHeight / 2 - standByViewSize / 2) + verticalOffset;
	}

	/**
	 * 把外径值限制在80dp～110dp之间，因为外径值是以屏幕大小计算而得的
	 * */
	private void fixOuterRadius() {
		// At density 3 the clamp range is 240..330 px.
		ViaFlyLog.info("UnlockZoneGuideView", "fixOuterRadius():" + outerRadius);
		if (outerRadius > dpToPx(110)) {
			outerRadius = dpToPx(110);
		} else if (outerRadius < dpToPx(80)) {
			outerRadius = dpToPx(80);
		}
		ViaFlyLog.info("UnlockZoneGuideView", "fixOuterRadius() end:" + outerRadius);
	}

	/**
	 * 初始化应用图标和解锁区域图标的图片与布局，以及支撑圆和拖动图层
	 */
	private void initAppViews() {
		appCount = 3;
		ViaFlyLog.debug("UnlockZoneGuideView", "initAppView() num:" + appCount);
		clampAppCount();

		// 图标尺寸
		int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
		for (int i = 0; i < iconSlots; i++) {
			appImageViews[i] = new ImageView(context);
			appImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			if (i < appCount) {
				Bitmap iconBitmap = null;
				if (i == 0) {
					iconBitmap = createIconBitmap(iconSize, R.drawable.guide_view_luyinbao_icon);
				} else if (i == 1) {
					iconBitmap = createIconBitmap(iconSize,R.drawable.guide_view_lingxi_icon);
				} else if (i == 2) {
					iconBitmap = createIconBitmap(iconSize, R.drawable.guide_view_shurufa_icon);
				}
				// Normal state is the icon cut into a circle at halo width; selected state lays
				// the icon over the halo. refreshAppIcon chooses between them.
				normalIcons[i] = BitmapUtils.createCircleBitmap(iconBitmap, iconBitmapWidth, Color.WHITE, 0);
				selectedIcons[i] = BitmapUtils.overlayOnBackground(iconBitmap, lightBitmap);

				appIcons[i] = new AppIcon(i, iconWidth, iconHeight);
			} else {
				// The unlock slot shows its bitmap at once and keeps that bitmap's own size. App
				// slots get images only when refreshAppIcon runs on a press.
				if (i >= iconSlots - 1) {
					appImageViews[i].setImageBitmap(unlockBitmap);
					appIcons[i] = new AppIcon(iconSlots - 1, unlockBitmap.getWidth(), unlockBitmap.getHeight());
				}
			}
			if (appIcons[i] != null) {
				ViaFlyLog.info("UnlockZoneGuideView", appIcons[i].toString());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Positions come from the AppIcon, which has already placed the icon on the outer
				// circle by its preset angle.
				params.leftMargin = appIcons[i].getLeftMargin();
				params.topMargin = appIcons[i].getTopMargin();
				addView(appImageViews[i], params);
				ViaFlyLog.error("UnlockZoneGuideView", "app i: " + i + " topMargin: " + appIcons[i].getTopMargin());
			}
		}
		// App icons stay hidden until the entrance animation or onDragOutsideBound shows them.
		setAppViewsVisibility(View.INVISIBLE);

		Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		myPaint.setStyle(Paint.Style.FILL);
		myPaint.setDither(true);
		myPaint.setFilterBitmap(true);

		// Alpha rises outward from 0 to 200. Because the gradient radius is twice the circle
		// radius, only its inner half is drawn: the rim sits at gradient position 0.5, where alpha
		// is about 64 + 0.25 * 64 = 80.
		int[] mColors = new int[] { Color.argb(0, 255, 255, 255), Color.argb(64, 255, 255, 255),
				Color.argb(128, 255, 255, 255), Color.argb(200, 255, 255, 255) };
		float[] stops = new float[] { 0.0f, 0.4f, 0.8f, 1.0f };

		RadialGradient mRadialGradient = new RadialGradient(boundRadius, boundRadius, boundRadius * 2, mColors, stops,
				Shader.TileMode.CLAMP);
		myPaint.setShader(mRadialGradient);

		// Ring bitmap whose side is the diameter of the inner bound, drawn with the gradient
		// paint.
		glowBitmap = Bitmap.createBitmap(boundRadius * 2, boundRadius * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(glowBitmap);

		canvas.drawCircle(boundRadius, boundRadius, boundRadius, myPaint);
		circleImageView.setImageBitmap(glowBitmap);

		dragImageView = new UserGuideDragImageView(context);
		// Covers the whole view so the drag layer can draw anywhere within it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(dragImageView, params);
		dragImageView.setVisibility(View.GONE);
	}

	/**
	 * 创建Bitmap方法
	 * */
	private Bitmap createIconBitmap(int iconSize,int resource) {
		// Scales the decoded resource to the platform app-icon size, rounds it, and recycles both
		// intermediates.
		Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resource);
		Bitmap iconBitmapRaw = Bitmap.createScaledBitmap(sourceBitmap, iconSize, iconSize, true);
		// createScaledBitmap can return its input when the size already matches; recycling only a
		// distinct source keeps the scaled bitmap usable.
		if (iconBitmapRaw != sourceBitmap) {
			sourceBitmap.recycle();
		}
		Bitmap iconBitmap = BitmapUtils.toSmallRoundBitmap(iconBitmapRaw, false, context);
		iconBitmapRaw.recycle();
		return iconBitmap;
	}

	/**
	 * 获取待机界面宽度
	 */
	private int getStandByViewWidth() {
		// Cached in settings. A stored 0 means unset, so the width is decoded once from the tray
		// image and saved.
		int standByViewWidth = LockerHelper.CodePrefs.getIntSetting("standbyview_width");

		if (standByViewWidth == 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mictray);
			standByViewWidth = bitmap.getWidth();
			LockerHelper.CodePrefs.setIntSetting("standbyview_width", standByViewWidth);
		}

		return standByViewWidth;
	}

	/**
	 * Caps the slot count that receives app artwork at three.
	 */
	private void clampAppCount() {
		if (appCount > 3) {
			appCount = 3;
		}
	}

	/**
	 * 初始化应用图标和支撑圆的闪烁动画，以及应用图标进场动画
	 */
	private void initAnimations() {

		// Total duration is the sum of the frame lengths: five frames of 250 ms give 1250 ms for
		// each app flicker; the ring's single frame gives 250 ms.
		int duration = 0;
		// 应用图标闪烁动画
		float[] flickerAmplitudeSequence = new float[] { 0F, 1.5F, 0.5F, 1.2F, 0.78F, 1F };
		// 动画帧长度
		int[] flickerTimeSequence = new int[] { 250, 250, 250, 250, 250 };
		for (int time : flickerTimeSequence) {
			duration += time;
		}
		float pivotX = iconWidth / 2.0F;
		float pivotY = iconHeight / 2.0F;
		for (int i = 0; i < appIconCount; i++) {
			// Pivot at the icon's centre, so each frame's amplitude acts about the middle of the
			// icon.
			appFlickerAnims[i] = new FlickeringAnimation(0F, 0F, 0F, 0F, pivotX, pivotY);
			appFlickerAnims[i].setDuration(duration);
			appFlickerAnims[i].configureFlickeringAnimation(flickerAmplitudeSequence, flickerTimeSequence, duration);
			appFlickerAnims[i].setAnimationListener(flickerListener);
		}
		// 支撑圆
		int duration2 = 0;
		float[] flickerAmplitudeSequence2 = new float[] { 0.57F, 1F };
		int[] flickerTimeSequence2 = new int[] { 250 };
		for (int time : flickerTimeSequence2) {
			duration2 += time;
		}
		ViaFlyLog.debug("UnlockZoneGuideView", "initAnim() duration1:" + duration + "  duration2:" + duration2);
		// Pivot derived from outerRadius for the ring's flicker.
		float pivotX2 = (float) this.outerRadius / 2;
		float pivotY2 = (float) this.outerRadius / 2;
		imageCircleAnim = new FlickeringAnimation(0F, 0F, 0F, 0F, pivotX2, pivotY2);
		imageCircleAnim.setDuration(duration2);
		imageCircleAnim.configureFlickeringAnimation(flickerAmplitudeSequence2, flickerTimeSequence2, duration2);
		imageCircleAnim.setAnimationListener(flickerListener);
		// Enter animations need the AppIcon positions built by initAppViews.
		initEnterAnimations();
	}

	/**
	 * 动画播放中拖出内部边界半径一半时：取消动画，直接显示应用图标和支撑圆
	 */
	private void onDragOutsideBound() {
		// The flags are set before cancelling so the end callbacks are ignored, and so the next
		// sector entry stretches at once.
		cancelAnimBeforeEnd = true;
		skipFirstExlarge = true;
		isRunningAnim = false;
		cancelAllAnimations();
		setAppViewsVisibility(View.VISIBLE);
		circleImageView.clearAnimation();
		circleImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 取消所有动画，待机界面动画除外
	 */
	private void cancelAllAnimations() {
		// Also drops any loop runnables posted on the handler.
		handler.removeCallbacksAndMessages(null);
		for (FlickeringAnimation fa : appFlickerAnims) {
			ViaFlyLog.info("UnlockZoneGuideView", "cancelTouchDownAnimation\u2014\u2014\u2014\u2014\u2014\u2014\u3009cancelAnimBeforeEnd:" + cancelAnimBeforeEnd);
			if (fa != null) {
				fa.cancel();
			}
		}
		if (imageCircleAnim != null) {
			imageCircleAnim.cancel();
		}
		ViaFlyLog.info("UnlockZoneGuideView", "cancelTouchDownAnimation\u2014\u2014\u2014\u2014\u2014\u2014\u3009cancelAnimBeforeEnd:" + cancelAnimBeforeEnd);
	}

	/**
	 * 根据坐标相对于环形区圆心的关系，求出该点到圆心的连线与水平向左方向的角度
	 * */
	private double getAngle(int x, int y) {
		// Measured from the leftward direction and increasing through up and right: (cx-100, cy)
		// gives 0, (cx, cy-100) gives π/2, (cx+100, cy) gives π, and (cx, cy+100) gives 3π/2.
		double distance = getRadiusDistance(x, y);
		// acos 的值域为 0～pi
		double angle = Math.acos((double) (x - this.centerX) / distance);
		// 按 y 相对圆心的位置把角度范围补成0～2*pi
		if (y <= this.centerY) {
			angle = Math.PI - angle;
		} else {
			angle = Math.PI + angle;
		}
		ViaFlyLog.info("UnlockZoneGuideView", "getAngle()\u2014\u2014\u2014\u2014\u2014\u2014\u3009" + (angle / Math.PI) + "PI center:" + this.centerX + "," + this.centerY + "  ["
				+ x + "," + y + "]");
		return angle;
	}

	/**
	 * 应用图标缩放：按缩放值设置应用图标大小 w = initW * ratio ; h = initH * ratio ，并重新计算左、上外边距
	 * */
	private void stretchView(int index, double scale) {
		// Accepts only scales from 1 to 1.45, so a NaN or out-of-range result from the rate curves
		// leaves the icon unchanged.
		if (scale < 1 || scale > 1.45 || Double.isNaN(scale)) {
			return;
		}

		 ImageView view = appImageViews[index];

		ViaFlyLog.info("UnlockZoneGuideView", "stretchView:" + index + " imageView width:" + view.getWidth() + "  imageView height:"
				+ view.getHeight() + " scale:" + scale);
		int scaleWidth = (int) (appIcons[index].getWidth() * scale);
		int scaleHeight = (int) (appIcons[index].getHeight() * scale);
		// Skips relayout when the laid-out size already matches.
		if (scaleWidth == view.getWidth() && scaleHeight == view.getHeight()) {
			ViaFlyLog.debug("UnlockZoneGuideView", "stretchView:" + index + "同样大小，无需缩放");
			return;
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (params != null) {
			params.width = scaleWidth;
			params.height = scaleHeight;

			// The growth is pushed outward along the icon's angle. Example: icon 1 at π/2, 120 px
			// at scale 1.4 gives 168, and the sine term adds (int)(48 * 0.707) = 33, so the icon
			// sits 33 px above a centred stretch while staying horizontally centred.
			params.leftMargin = appIcons[index].getCenter().x
					- (int) ((scaleWidth - appIcons[index].getWidth()) * Math.cos(appIcons[index].getAngle()) * 0.707)
					- scaleWidth / 2;
			params.topMargin = appIcons[index].getCenter().y
					- (int) ((scaleHeight - appIcons[index].getHeight()) * Math.sin(appIcons[index].getAngle()) * 0.707)
					- scaleHeight / 2;
			view.requestLayout();
		}
	}

	/**
	 * 设置三个应用图标的可视性
	 * */
	private void setAppViewsVisibility(int visibility) {
		ViaFlyLog.debug("UnlockZoneGuideView", "setAppViewVisibility()\u2014\u2014\u2014\u2014\u2014\u2014\u3009" + visibility);
		// Clears each slot's animation before setting visibility, which also stops any running
		// enter animation on it.
		int i = 0;
		for (i = 0; i < iconSlots - 1; i++) {
			appImageViews[i].clearAnimation();
			appImageViews[i].setVisibility(visibility);
		}
	}

	protected void onButtonTouchDown(MotionEvent event) {

		// Drops queued loop and start runnables, so a press during the pause does not trigger a
		// replay.
		handler.removeCallbacksAndMessages(null);

		// 记录按下点，用于之后判断手指是否移动
		touchDownX = dragX = (int) event.getX();
		touchDownY = dragY = (int) event.getY();

		ViaFlyLog.debug("UnlockZoneGuideView", "onButtonTouchDown()\u2014\u2014\u2014\u2014\u2014\u2014\u3009isRunningAnim:" + isRunningAnim + "["
				+ touchDownX + "," + touchDownY + "]");
		// 进场动画只在未播放时启动
		if (!isRunningAnim) {
			isRunningAnim = true;
			startFlickerAnimations();

		}
		cancelAnimBeforeEnd = false;
		skipFirstExlarge = false;

		standByView.setVisibility(View.GONE);

		// -1 refreshes all three app slots, giving them their normal or selected images.
		refreshAppIcon(-1);
		appImageViews[iconSlots - 1].setVisibility(View.VISIBLE);
		isDragging = true;
		invalidateDragView();
	}

	/**
	 * Shows the drag layer at the current point while dragging and hides it otherwise.
	 */
	private void invalidateDragView() {
		if (isDragging) {

			if (dragImageView.getVisibility() != View.VISIBLE) {
				dragImageView.setVisibility(View.VISIBLE);
			}
			ViaFlyLog.debug("UnlockZoneGuideView", "invalidateDragView()");
			// 传递当前拖动点的坐标
			dragImageView.setDrawX(dragX );
			dragImageView.setDrawY(dragY);
			dragImageView.invalidate();
		} else {
			dragImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * At density 3 the threshold is 15 px; the fake press starts at the centre, so early move
	 * steps closer than that are ignored.
	 */
	private boolean judgeFingerMoving() {
		if (isFingerMoving) {
			ViaFlyLog.debug("UnlockZoneGuideView", "judgeFingerMoving():true");
			return true;
		} else {
			// Threshold is 5dp from the press point. Once passed, isFingerMoving stays true until
			// resetView.
			if (getPointDistance(dragX, dragY, touchDownX, touchDownY) > dpToPx(5)) {
				isFingerMoving = true;
			}
			ViaFlyLog.debug("UnlockZoneGuideView", "judgeFingerMoving():" + isFingerMoving);
			return isFingerMoving;
		}
	}

	/**
	 * 处理拖动：按到圆心的距离放大缩小所在区域的应用图标，高亮到达边界的图标，并刷新拖动图层。
	 */
	protected void onButtonTouchMove(MotionEvent event) {

		// 获取点的坐标x, y
		dragX = (int) event.getX();
		dragY = (int) event.getY();
		ViaFlyLog.info("UnlockZoneGuideView", "onButtonTouchMove()[" + dragX + "," + dragY + "]");

		// 发现手指发生了滑动：
		if (judgeFingerMoving()) {

			// Measured before any clamping, so both the scaling and the rim check below use the
			// raw point.
			double radiusDistance = getRadiusDistance(dragX, dragY);
			// During the entrance, passing half of boundRadius (82.5 px when it is 165) ends the
			// entrance at once.
			if (isRunningAnim && radiusDistance > boundRadius / 2.0) {
				onDragOutsideBound();
			} else if (!isRunningAnim) {
				double angel = getAngle(dragX, dragY);
				// 找出move点所在的区域
				int i = 0;
				for (i = 0; i < iconSlots; i++) {
					if (appIcons[i] != null && appIcons[i].isAtAngle(angel)) {

						// 换到了另一个区域：恢复上一个区域的状态
						if (lastSelectedIndex > -1 && lastSelectedIndex < iconSlots && i != lastSelectedIndex) {
							appIcons[lastSelectedIndex].setExlargeShown(false);
							resetScaleParams();
						}
						// Tracks the sector used for scaling; this is separate from
						// lastHighlightedIndex, which tracks the rim highlight.
						lastSelectedIndex = i;

						if (radiusDistance > lastRadius + dpToPx(2)) {
							// Growing uses the expansion curve anchored at the last shrink point,
							// so the size continues from where shrinking stopped.
							double scale = getExlargeRate(radiusDistance, shrinkStartRatio, shrinkEndScale);
							// A first reading already above 1.2 only marks the icon as shown and
							// records the radius, unless skipFirstExlarge asks for an immediate
							// stretch.
							if (lastRadius == -1 && scale > 1.2) {
								// 首次进入即已大幅放大
								if (!skipFirstExlarge) {
									ViaFlyLog.debug("UnlockZoneGuideView", "onButtonTouchMove() 补全放大动画");
									lastRadius = radiusDistance;
									appIcons[i].setExlargeShown(true);
									break;
								} else {
									skipFirstExlarge = false;
								}
							}
							stretchView(i, scale);
							lastRadius = radiusDistance;
						} else if (radiusDistance < lastRadius - dpToPx(2)) {
							// 恢复缩小时要保持大小一致性
							if (appIcons[i].isExlargeShown()) {
								// Re-anchors the shrink curve to the icon's actual displayed
								// width, so shrinking starts from the size that is on screen.
								fixExlargeParam(i);
								appIcons[i].setExlargeShown(false);
							}
							double scale = getShrinkRate(radiusDistance, expandStartRatio, expandEndScale);
							stretchView(i, scale);
							lastRadius = radiusDistance;
						}
						break;
					}
				}
				/*
				 * i == iconSlots 表示没有命中任何图标
				 * */
				if (i == iconSlots && lastSelectedIndex > -1 && lastSelectedIndex < iconSlots) {
					// The point lies between sectors; the last sector's scaling state is cleared
					// so the next entry starts from default anchors.
					ViaFlyLog.debug("UnlockZoneGuideView", "onButtonTouchMove()处于区域内空隙部分");
					resetScaleParams();
					appIcons[lastSelectedIndex].setExlargeShown(false);
					lastSelectedIndex = -1;
				}
			}
			// Set before the rim check, which may turn it off when an icon is reached.
			isDragging = true;
			// 超出内部边界时，把坐标收回到边界上
			if (radiusDistance > boundRadius) {
				// Scales the point back onto the inner circle. With boundRadius 165, a point 345
				// above the centre gives a rate of about 2.09 and ends 165 above it, at angle π/2,
				// on icon 1.
				double rate = radiusDistance / (double) boundRadius;
				dragX = (int) (centerX + (dragX - centerX) / rate);
				dragY = (int) (centerY + (dragY - centerY) / rate);

				// 处于边界上时：高亮到达的图标
				int index = findReachedIconIndex(dragX, dragY);
				// Reaching an icon hides the drag layer. The highlight changes only when the index
				// differs, and clearLastSelected then un-highlights the previous one before the
				// new index is stored.
				if (index != -1) {
					// 命中，不可拖动
					isDragging = false;
					if (index != lastHighlightedIndex) {
						appIcons[index].setSelected(true);
						refreshAppIcon(index);
						clearLastSelected();
						lastHighlightedIndex = index;
					}
				} else {
					// 未命中时取消高亮
					clearLastSelected();
				}
			} else {
				// 退回到内部边界范围内的取消高亮
				clearLastSelected();
				// Inside the bound the point handed to the drag layer is shifted 6 px up and left;
				// on the rim it is not.
				dragX -= 6;
				dragY -= 6;
			}
			invalidateDragView();
		}
	}

	/**
	 * Stores the current distance ratio and the view's current width ratio as the expansion anchor
	 * used by getShrinkRate.
	 */
	private void fixExlargeParam(int index) {
		double ratio = getRadiusDistance(dragX, dragY) / boundRadius;
		expandStartRatio = ratio;
		expandEndScale = (double)appImageViews[index].getWidth() * 1.0 / (double)appIcons[index].getWidth();
		ViaFlyLog.info("UnlockZoneGuideView", "fixExlargeParam()："+ "[" + expandStartRatio + "," + expandEndScale
				+ "]");
	}

	/**
	 * Restores the default anchors, (1, 1.4) for expansion and (0, 1) for shrinking, and forgets
	 * the last radius.
	 */
	private void resetScaleParams() {
		lastRadius = -1;
		// 约束点
		expandStartRatio = 1;
		expandEndScale = 1.4;
		// 约束点
		shrinkStartRatio = 0;
		shrinkEndScale = 1;
	}
	/**
	 * 获取距离圆心的距离
	 */
	private double getRadiusDistance(int x, int y) {
		return getPointDistance(x, y, centerX, centerY);
	}
	
	/**
	 * 获取两点间的绝对距离
	 */
	private double getPointDistance(int x1, int y1, int x2, int y2) {
		// A zero distance becomes 0.1, so getAngle never divides by zero.
		double distance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		// A zero distance becomes 0.1, so getAngle never divides by zero.
		if (distance == 0) {
			distance = 0.1D;
		}
		return distance;
	}

	/**
	 * x = distance / boundRadius. x up to 0.15 gives 1, and x of 1 or more gives 1.45. Otherwise a
	 * parabola with its vertex at (1, 1.4) passes through the anchor; with the default anchor (0,
	 * 1), a = 0.4 and x = 0.5 gives 1.3.
	 */
	private double getExlargeRate(double distance, double lastX, double lastY) {
		double expandX = distance / boundRadius;
		double expandRate = 1.45;
		
		if (expandX <= 0.15) {
			expandRate = 1;
		}else if (expandX < 1) {
			// 二次曲线，顶点在 (1, 1.4)，并经过 (lastX, lastY)
			 double a = (1.4 - lastY) / (lastX - 1) / (lastX - 1);
			if (a < 0) {
				ViaFlyLog.info("UnlockZoneGuideView", "getExlargeRate() a<0["
						+ lastX + "," + lastY);
			}
			expandRate = 1.4 - a * (expandX - 1) * (expandX - 1);
			expandStartRatio = expandX;
			expandEndScale = expandRate;
		}
		ViaFlyLog.debug("UnlockZoneGuideView", "getRate()放大变换:" + "[" + expandX + "," + expandRate + "]");
		return expandRate;
	}

	/**
	 * Uses the same thresholds as getExlargeRate, with a parabola through (0, 1) and the anchor.
	 * The default anchor (1, 1.4) gives a = 0.4, so x = 0.5 gives 1.1; after expanding to (0.5,
	 * 1.3), a = 1.2 and x = 0.4 gives about 1.19.
	 */
	private double getShrinkRate(double distance, double lastX, double lastY) {
		double expandX = distance / boundRadius;
		double expandRate = 1.45;
		if (expandX <= 0.15) {
			expandRate = 1;
		}

		else if (expandX < 1) {
			// 二次曲线，经过 (0, 1) 和 (lastX, lastY)
			double a = (lastY - 1) / lastX / lastX;
			expandRate = 1 + Math.pow(expandX, 2) * a;
			shrinkStartRatio = expandX;
			shrinkEndScale = expandRate;
		}
		ViaFlyLog.debug("UnlockZoneGuideView", "getRate()缩小变换:" + "[" + expandX + "," + expandRate + "]");
		return expandRate;
	}

	/**
	 * 按角度查找到达的图标
	 * 
	 * @return 被到达的应用图标在{@link #appIcons}中的角标，未命中时返回-1
	 * */
	private int findReachedIconIndex(int x, int y) {
		// Returns -1 when no slot's sector contains the angle; that includes the unlock slot at
		// index 3.
		double angel = getAngle(x, y);
		int i = 0;
		for (i = 0; i < iconSlots; i++) {
			if (appIcons[i] != null && appIcons[i].isAtAngle(angel)) {
				ViaFlyLog.error("UnlockZoneGuideView", "reachedBoundView() pos:" + i + " angel:" + angel + " iconAngel:"
						+ appIcons[i].getAngle() + "[" + x + "," + y + "]");
				break;
			}
		}
		return i < iconSlots ? i : -1;
	}

	/**
	 * Starts the ring flicker and the three enter animations, then makes the app icons visible.
	 */
	private void startFlickerAnimations() {
		circleImageView.startAnimation(imageCircleAnim);
		int i;
		for (i = 0; i < appIconCount; i++) {
			appImageViews[i].startAnimation(appAnimations[i]);
		}

		for (i = 0; i < appIconCount; i++) {
			appImageViews[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each offset is the icon centre's distance from the drag centre, negated and divided by the
	 * view size. Icon 1, R above centre, starts at y = R / viewHeight, so it begins at the centre
	 * and moves up into place.
	 */
	private void initEnterAnimations() {
		float x, y;
		for (int i = 0; i < appIconCount; i++) {
			x = appIcons[i].getLeftMargin() + (float) appIcons[i].width / 2;
			y = appIcons[i].getTopMargin() + (float) appIcons[i].height / 2;
			x = -(x - centerX);
			x = x / viewWidth;
			y = -(y - centerY);
			y = y / viewHeight;
			appAnimations[i] = createExpandAnimation(i, 300L, x, y);
		}
	}

	// 应用图标进场动画：由中心展开到图标位置
	public Animation createExpandAnimation(int index, long expandDuration, float x, float y) {
		// Moves from the given fraction of the parent to the icon's own position, overshooting
		// with tension 2.
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, y, Animation.RELATIVE_TO_PARENT, 0.0F);
		translate.setDuration(expandDuration);
		float tension = 2.0F;
		Interpolator overshoot = new OvershootInterpolator(tension);
		translate.setInterpolator(overshoot);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translate);
		// Staggers the icons by 0, 30 and 60 ms.
		animationSet.setStartOffset(30 * index);
		return animationSet;
	}

	/**
	 * Shared by every flicker animation; it tells them apart by identity.
	 */
	private Animation.AnimationListener flickerListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Ignores end events after onDragOutsideBound, which has already shown the views
			// itself.
			if (cancelAnimBeforeEnd) {
				ViaFlyLog.info("UnlockZoneGuideView", "onAnimationEnd\u2014\u2014\u2014\u2014\u2014\u2014\u3009return");
				return;
			}

			if (animation.equals(imageCircleAnim)) {
				circleImageView.setVisibility(View.VISIBLE);
				circleImageView.clearAnimation();
				ViaFlyLog.info("UnlockZoneGuideView", "onAnimationEnd\u2014\u2014\u2014\u2014\u2014\u2014\u3009mImageCircle setVISIBLE");
			}

			for (int i = 0; i < appIconCount; i++) {
				if (animation.equals(appFlickerAnims[i])) {
					appImageViews[i].setVisibility(View.VISIBLE);
					appImageViews[i].clearAnimation();
					ViaFlyLog.info("UnlockZoneGuideView", "onAnimationEnd\u2014\u2014\u2014\u2014\u2014\u2014\u3009appImageViews" + i + ":setVISIBLE");
					// The last app icon's flicker ending is the other place, besides
					// onDragOutsideBound, where the entrance counts as finished.
					if (i == appIconCount - 1) {
						ViaFlyLog.info("UnlockZoneGuideView", "Animation End");
						isRunningAnim = false;
					}
				}
			}
		}
	};

	/**
	 * 按选中状态刷新指定的应用图标，index 不在应用图标范围内时刷新全部
	 * */
	private void refreshAppIcon(int index) {
		// Indexes 0 to 2 refresh a single icon. Any other value, including -1 and the unlock slot
		// 3, refreshes all three app icons.
		if (index > -1 && index < iconSlots - 1) {
			if (appIcons[index] != null) {
				ViaFlyLog.debug("UnlockZoneGuideView", "refresh单个App：" + index);
				if (appIcons[index].isSelected()) {
					appImageViews[index].setImageBitmap(selectedIcons[index]);
				} else {
					appImageViews[index].setImageBitmap(normalIcons[index]);
				}
			}
		} else {
			ViaFlyLog.debug("UnlockZoneGuideView", "refresh App All");
			for (int i = 0; i < iconSlots - 1; i++) {
				if (appIcons[i] != null) {
					if (appIcons[i].isSelected()) {
						appImageViews[i].setImageBitmap(selectedIcons[i]);
					} else {
						appImageViews[i].setImageBitmap(normalIcons[i]);
					}
				}
			}
		}
	}

	/**
	 * An app highlight is unselected and redrawn. For the unlock slot only the index is reset, and
	 * its selected flag stays set.
	 */
	private void clearLastSelected() {
		ViaFlyLog.debug("UnlockZoneGuideView", "handleClearLastSelected");

		if (lastHighlightedIndex > -1 && lastHighlightedIndex < iconSlots - 1) {
			if (appIcons[lastHighlightedIndex] != null) {
				appIcons[lastHighlightedIndex].setSelected(false);
				refreshAppIcon(lastHighlightedIndex);
				lastHighlightedIndex = -1;
			}
		} else if (lastHighlightedIndex == iconSlots - 1) {
			lastHighlightedIndex = -1;
		}
	}

	/**
	 * Posted on the view rather than the handler, so stopAnimation removes it with
	 * removeCallbacks.
	 */
	private Runnable resetRunnable;

	/**
	 * 单个应用图标数据模型。
	 * */
	class AppIcon {
		/** 图标所在角度 */
		private double angle;
		/** 4个预选角度 */
		private double presetAngles[] = new double[] 
				{0.5235987755982988, 1.5707963267948966, 2.617993877991494, 4.71238898038469 };
		/** 命中角度的容差 */
		private final double angleTolerance = Math.PI / iconSlots / 2;
		/**
		 * Icon centre on the outer circle; stretchView and the enter animations measure from it.
		 */
		private Point center = new Point();
		private int width;
		private int height;
		private int topMargin;
		private int leftMargin;
		private boolean isSelected;
		private boolean isExlargeShown;

		public boolean isExlargeShown() {
			return isExlargeShown;
		}

		public void setExlargeShown(boolean hasShowExlargeAnim) {
			isExlargeShown = hasShowExlargeAnim;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		/**
		 * Preset angles π/6, π/2, 5π/6 and 3π/2 place slots 0 to 2 upper-left, top and
		 * upper-right, and the unlock slot at the bottom. The position uses outerRadius and the
		 * centre, so it must be built after initLocation.
		 */
		public AppIcon(int index, int width, int height) {
			super();
			checkIndex(index);
			this.angle = presetAngles[index];
			this.width = width;
			this.height = height;
			isSelected = false;
			updateIconPosition();
		}

		/**
		 * Subtracting cos and sin matches getAngle's convention: at π/6 the centre lies left of
		 * and above the drag centre.
		 */
		private void updateIconPosition() {
			// 按角度在外径圆上定位图标中心
			center.x = centerX - (int) (outerRadius * Math.cos(angle));
			center.y = centerY - (int) (outerRadius * Math.sin(angle));
			leftMargin = center.x - width / 2;
			topMargin = center.y - height / 2;
		}

		public double getAngle() {
			return angle;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getTopMargin() {
			return topMargin;
		}

		public int getLeftMargin() {
			return leftMargin;
		}

		public Point getCenter() {
			return center;
		}

		/**
		 * Hit if within π/8 (22.5 degrees) of the icon's angle; the raw difference is compared
		 * without wrapping around 2π.
		 */
		public boolean isAtAngle(double argAngle) {
			return Math.abs(angle - argAngle) <= angleTolerance;
		}

		private void checkIndex(int index) {
			if (index < 0 || index > iconSlots)
				throw new IllegalArgumentException("index must be in range 0-" + (iconSlots - 1));
		}

		@Override
		public String toString() {
			return "AppIcon [angle=" + angle + ", width=" + width + ", height=" + height + ", topMargin=" + topMargin
					+ ", leftMargin=" + leftMargin + ", pos=" + center + "]";
		}

	}

	/**
	 * The first call builds everything; later calls reset the views and cancel running work.
	 * Either way the demo starts 600 ms later with loopCount zeroed.
	 */
	@Override
	public void startAnimation2() {
		if (!isInitialized()) {
			initializeOnce();
		} else {
			resetView();
			cancelAnimations();
		}

		resetRunnable = new Runnable() {
			@Override
			public void run() {
				loopCount = 0;
				startExpandAnimation();
			}
		};

		postDelayed(resetRunnable, 600);
	}

	/**
	 * Removes the pending start and cancels the animator and the handler runnables.
	 */
	@Override
	public void stopAnimation() {
		removeCallbacks(resetRunnable);
		cancelAnimations();
	}

	/**
	 * Pins this view to the bottom of its parent at wrap-content size.
	 */
	@Override
	public RelativeLayout.LayoutParams createLayoutParams() {
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return layoutParams;
	}
}
