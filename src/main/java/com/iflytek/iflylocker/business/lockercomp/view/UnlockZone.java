/*
 * Lock-screen unlock area: a square zone with a button near its lower centre, which the user
 * presses and drags toward app shortcuts or a microphone target. onTouch filters gestures and
 * routes them to onTouchDown, onTouchMove and onTouchUp. Those methods feed each touch point, in
 * the same order, to the lower-layer helper, the microphone helper and the two drag views. A
 * Handler message posted 150 ms after touch-down separates a quick tap from a drag. Zone geometry
 * lives in static fields shared by every instance, and voice results come back through onResult
 * from the VerifyHelper controller.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.media.PlayToneService;

import unnamed.AppInfo;
import unnamed.EngineFactory;
import unnamed.EngineResult;
import unnamed.FeedbackNotifier;
import unnamed.LaunchAppHelper;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.MicZoneHelper;
import unnamed.PermissionPopTips;
import unnamed.PermissionPopType;
import unnamed.UnlockPoint;
import unnamed.VerifyHelper;
import unnamed.ViaFlyLog;
import unnamed.ZoneHelper;

@SuppressLint("HandlerLeak")
public class UnlockZone extends FrameLayout implements View.OnTouchListener {

	/**
	 * Voice engine controller. It is cancelled on each touch-down and started again on release
	 * unless a shortcut or the microphone was chosen.
	 */
	private VerifyHelper controller = new VerifyHelper();

	private ZoneHelper downLayerHelper;
	private MicZoneHelper upLayerHelper;
	private DragView dragView;
	private DragBackView dragBackView;

	/**
	 * Last accepted touch position. It is set on touch-down and replaced only when a move passes
	 * the 5 dp threshold.
	 */
	private UnlockPoint touchPoint;

	private int orientation;

	private Context context;

	public UnlockZone(Context context) {
		this(context, null);
	}

	public UnlockZone(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This must be set before initLocation, because fixOuterRadius decodes a bitmap through
		// this context.
		this.context = context;
		// The geometry is static, so a later instance reuses whatever an earlier one computed
		// unless both sizes are still zero.
		if(zoneWidth == 0 && zoneHeight == 0){
			initLocation();
		}
		initView();
	}

	private void initLocation() {

		// Example: a 1080 px short side gives zoneWidth = zoneHeight = 1080, centerX = 540 and
		// centerY = (int)(1080 * 0.670) = 723. If dpToPx(77) is 231, outerRadius starts at 309.
		// With dpToPx(42) = 126, boundRadius ends at 183 when fixOuterRadius keeps 309.
		zoneWidth = LockerHelper2.getScreenShortSide();
		zoneHeight = zoneWidth;
		centerX = zoneWidth/2;
		centerY = (int) (zoneHeight * BTN_BOUND_SCALE);
		outerRadius = zoneWidth/2 - LockerHelper2.dpToPx(77);
		fixOuterRadius();
		boundRadius = outerRadius - LockerHelper2.dpToPx(42);

		ViaFlyLog.debug(TAG, "initLocation()  UNLOCK_ZONE_WIDTH = " + zoneWidth + " boundRadius:" + boundRadius + " outerRadius:" + outerRadius );

	}

	private void fixOuterRadius() {

		ViaFlyLog.info(TAG, "fixOuterRadius():" + outerRadius);

		// Clamps outerRadius to the range dpToPx(95)..dpToPx(110). For example, with 285..330 px,
		// 309 is kept and 350 becomes 330.
		if(outerRadius > LockerHelper2.dpToPx(110)) {
			outerRadius = LockerHelper2.dpToPx(110);
		} else if(outerRadius < LockerHelper2.dpToPx(95)) {
				outerRadius = LockerHelper2.dpToPx(95);
		}
		final Bitmap BACK_BITMAP = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.lockscreen_light);
		// With zoneWidth 1080 and a 200 px bitmap, the limit is 763.56 - 190 = 573.56, so 309
		// passes. Above the limit, the radius becomes half the width minus 0.95 bitmap widths
		// minus dpToPx(10).
		int backWidth = BACK_BITMAP.getWidth();
		// keep the app icons on the arc inside the zone
		if(outerRadius > zoneWidth * 0.707 - backWidth * 0.95) {
			outerRadius = (int) ((zoneWidth/2.0) -  backWidth * 0.95 - LockerHelper2.dpToPx(10));
		}

		ViaFlyLog.info(TAG, "fixOuterRadius() end:" + outerRadius);

	}
	

	private void initView() {
		ViaFlyLog.debug(TAG, "initView()");		
		// The lower layer holds the shortcut views and both drag views. The upper layer, added
		// second, is drawn above it and holds the microphone zone.
		RelativeLayout lowerLayer = new RelativeLayout(context);
		RelativeLayout upperLayer = new RelativeLayout(context);
		LayoutParams matchParentParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(lowerLayer, matchParentParams);
		addView(upperLayer, matchParentParams);
		downLayerHelper = new ZoneHelper(context, lowerLayer);
		upLayerHelper = new MicZoneHelper(context, upperLayer);
		// Both drag views take centerX, centerY and boundRadius at creation, so initLocation must
		// have run before initView.
		dragBackView = new DragBackView(context, lowerLayer, centerX, centerY, boundRadius);
		dragView = new DragView(context, lowerLayer, centerX, centerY, boundRadius);
		setOnTouchListener(this);
		
		orientation = getResources().getConfiguration().orientation; 
	}

	/**
	 * Public and static, so every instance sees the same geometry. Within this class, only
	 * initLocation assigns these fields.
	 */
	public static int zoneWidth;

	public static int zoneHeight;
	private static final String TAG = "UnlockZone";

	public static int centerX;
	public static int centerY;
	public static int boundRadius;
	public static int outerRadius;
	private static final float BTN_BOUND_SCALE = 0.670f;
	private static final long CLICK_TIME_INTERVAL = 500;
	private long lastClickTime;

	/**
	 * True from an accepted touch-down until touch-up or resetView.
	 */
	private boolean dragging;

	public boolean isDragging() {
		return dragging;
	}

	public void refreshAppViews() {
		ViaFlyLog.debug(TAG, "refreshAppViews");
		downLayerHelper.refreshViews();
	}

	public void handleScreenOn () {
		ViaFlyLog.debug(TAG, "handleScreenOn");
		upLayerHelper.onPhaseIdle();
	}

	public void handleScreenOff () {
		ViaFlyLog.debug(TAG, "handleScreenOff");
		upLayerHelper.stopStandByAnimation();
	}

	public void resetView () {
		ViaFlyLog.debug(TAG, "resetView");
		// Clears the pending BUTTON_TOUCH_DOWN_DELAYED message so a reset gesture cannot later
		// trigger the drag visuals. hideButtonTask is posted on the view itself and is not removed
		// here.
		handler.removeCallbacksAndMessages(null);
		downLayerHelper.restoreViews();
		upLayerHelper.releaseViews();
		dragView.reset();
		dragBackView.hide();
		dragging = false;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		ViaFlyLog.error(TAG, "onConfigurationChanged orientation = "+newConfig.orientation + " mOrientant = " +orientation);
		// Only a switch into portrait rebuilds the zone: the views are dropped, the static
		// geometry is recomputed and both layers are created again. A switch to landscape only
		// records the new orientation.
		if(orientation != newConfig.orientation){
			orientation = newConfig.orientation;
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				removeAllViews();
				initLocation();
				initView();
			}
		}
	}

	public void onAvailable(boolean needShowTips){
		ViaFlyLog.debug(TAG, "onAvailable");
		upLayerHelper.sendShowTipsMessage(needShowTips);
	}

	public void onSuspended(int errorID){
		ViaFlyLog.debug(TAG, "onSuspended errorID = "+errorID);
		upLayerHelper.sendErrorMessage(errorID);
	}

	public void onSuspendedTips(String tips){
		ViaFlyLog.debug(TAG, "onSuspended tips = "+tips);
		upLayerHelper.sendTipsMessage(tips);
	}

	/**
	 * 3975 reports availability. 3970 and 3976 show one permission tip and 3971 another, but only
	 * while the grandparent view is visible. Any other code is ignored.
	 */
	public void handleErrorCode(int errorID, boolean needshowTips){
		if(errorID == 3975){
			onAvailable(needshowTips);
		}else if((errorID == 3970) || (errorID == 3976)){
			ViewGroup slideContent = (ViewGroup) getParent().getParent();
			if(slideContent.getVisibility() != View.VISIBLE){
				return;
			}
			PermissionPopTips.showTip(context, PermissionPopType.RECORDER_FORBBIDDEN);
		}
		else if(errorID == 3971){
			ViewGroup slideContent = (ViewGroup) getParent().getParent();
			if(slideContent.getVisibility() != View.VISIBLE){
				return;
			}
			PermissionPopTips.showTip(context, PermissionPopType.RECORDER_OCCUPATED);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handlingDone = true;
		final int ACTION = event.getAction();

		switch (ACTION) {
		case MotionEvent.ACTION_DOWN:
			
			long curTime = SystemClock.elapsedRealtime();
			// A down is accepted only if at least 500 ms have passed since the last accepted down
			// and it lands on the button. Example: downs at 1000 and 1300 ms reject the second,
			// and lastClickTime stays 1000. Returning false leaves the event unconsumed.
			if((curTime - lastClickTime >= CLICK_TIME_INTERVAL) && isInButtonView(event)){
				lastClickTime = curTime;
			}else{
				ViaFlyLog.info(TAG, "MotionEvent.ACTION_DOWN return false");
				return false;
			}
			
			ViaFlyLog.info(TAG, "MotionEvent.ACTION_DOWN");
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			ViaFlyLog.info(TAG, "MotionEvent.ACTION_UP");
			onTouchUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			ViaFlyLog.info(TAG, "MotionEvent.ACTION_CANCEL");
			resetView();
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			ViaFlyLog.info(TAG, "MotionEvent.ACTION_POINTER_DOWN");
			break;
		case MotionEvent.ACTION_POINTER_UP:
			ViaFlyLog.info(TAG, "MotionEvent.ACTION_POINTER_UP");
			break;
		default:
			break;
		}

		return handlingDone;
	}

	////////////////////////// Touch Delegates ///////////////////////////

	protected void onTouchDown(MotionEvent event) {
		// Stops any running engine and hides the mid-centre views and the toast, then starts every
		// helper at the touch point. The delayed message opens the 150 ms window in which a
		// release counts as a quick click.
		dragging = true;
		controller.cancelEngine();
		
		LockerServiceHelper.hideAllMidCenterChildViews(context); //when use drag event,hide all mid center child views
		upLayerHelper.hideToast();
		touchPoint = new UnlockPoint((int) event.getX(), (int) event.getY());
		downLayerHelper.onEventStart(touchPoint);
		upLayerHelper.onPhaseStart(touchPoint);
		dragView.onDragStart(touchPoint);
		dragBackView.onDragStart(touchPoint);
		// Cancels a pending re-show of the information zone left over from an earlier release.
		removeCallbacks(hideButtonTask);
		handler.sendEmptyMessageDelayed(BUTTON_TOUCH_DOWN_DELAYED, VERY_FIRST_DELAY);
	}

	protected void onTouchMove(MotionEvent event) {

		final UnlockPoint MOVE_POINT = new UnlockPoint((int) event.getX(), (int) event.getY());
		final float MOVED_DISTANCE = touchPoint.distanceTo(MOVE_POINT);
		// Moves shorter than 5 dp from the last accepted point are ignored without updating
		// touchPoint. Slow drift is therefore measured against the last accepted point, not the
		// previous event.
		if (MOVED_DISTANCE < LockerHelper2.dpToPx(5)) {
			return;
		}
		touchPoint = MOVE_POINT;
		// A move before the 150 ms message fires runs that work immediately, so the drag visuals
		// start before this move is processed.
		if (handler.hasMessages(BUTTON_TOUCH_DOWN_DELAYED)) {
			handler.removeMessages(BUTTON_TOUCH_DOWN_DELAYED);
			onButtonTouchDownDelayed();
		}

		downLayerHelper.onEventEnd(touchPoint);
		upLayerHelper.onPhaseEnd(touchPoint);

		boolean isHideDragView = false;
		// The drag view is hidden while a shortcut or the microphone is selected.
		if(downLayerHelper.hasSelectedView() || upLayerHelper.isMicSelected()){
			isHideDragView = true;
		}
		dragView.handleDrag(touchPoint,isHideDragView);
		dragBackView.updateDragPosition(touchPoint);

	}

	protected void onTouchUp(MotionEvent event) {
		dragging = false;
		boolean isQuickClick = false;
		// A pending message means the finger was released within 150 ms without a move past 5 dp.
		// That quick click re-shows the information zone at once instead of after 400 ms.
		if (handler.hasMessages(BUTTON_TOUCH_DOWN_DELAYED)) {
			isQuickClick = true;
			handler.removeMessages(BUTTON_TOUCH_DOWN_DELAYED);
			postDelayed(hideButtonTask, 0);
		}
		if (!isQuickClick) {
			postDelayed(hideButtonTask, 400);
			// After a drag, the microphone target wins over a shortcut. Both paths return before
			// the engine restart and the view reset below.
			if (upLayerHelper.isMicSelected()) {
				unlockScreen();
				return;
			}

			AppInfo appsInfo = downLayerHelper.getSelectedApp();
			if (appsInfo != null) {
				startIntent(appsInfo.intent);
				launchApp(appsInfo);
				return;
			}
		}

		// Reached for quick clicks and for drags that selected nothing. The engine restarts only
		// while the grandparent view is visible.
		View slideContent = (View) getParent().getParent();
		if (slideContent.getVisibility() == View.VISIBLE) {
			ViaFlyLog.info(TAG, "unlockzone visibility: " + slideContent.getVisibility());
			controller.start();
		}
		downLayerHelper.animateViews(isQuickClick);
		upLayerHelper.resetMicZone(isQuickClick);
		dragView.hideIfNotQuickClick(isQuickClick);
		dragBackView.hideIfNotQuickClick(isQuickClick);
	}
	
	private void launchApp(AppInfo appsInfo){
		LockerLogHelper.getInstance(context).logAppName(appsInfo.label);
		// The sequence is logged one-based, so sequence 0 is logged as 1.
		LockerLogHelper.getInstance(context).logShortcutApp(appsInfo.sequence + 1, appsInfo.label);
        if(appsInfo.intent.getPackage() != null && appsInfo.intent.getPackage().equals("com.iflytek.cmcc")){
        	LockerLogHelper.getInstance(context).logAccessWay("快捷位打开灵犀");
        }
	}

	private boolean isInButtonView(MotionEvent event){
		float touchX = event.getX();
		float touchY = event.getY();

		// The hit area is a square of 80 dp per side centred on (centerX, centerY). For example,
		// with centre (540, 723) and a 120 px half side, x in 420..660 and y in 603..843 count,
		// edges included.
		int buttonViewHalfSide = LockerHelper2.dpToPx(40);
		ViaFlyLog.debug(TAG, "isInButtonView——>touchX:" + touchX + " left:"+ (centerX - buttonViewHalfSide) +"  right" + (centerX + buttonViewHalfSide) +
				"  touchY:" + touchY + " top:" + (centerY - buttonViewHalfSide) +"  bottom:" + (centerY + buttonViewHalfSide));
		return ((touchX >= (centerX - buttonViewHalfSide) && touchX <= (centerX + buttonViewHalfSide))&&
				(touchY >= (centerY - buttonViewHalfSide) && touchY <= (centerY + buttonViewHalfSide)));
	}

	public int getBoundOffset() {
		// With the sample geometry: 1080 - 723 + 183 = 540.
		return zoneHeight - centerY + boundRadius;
	}

	////////////////////////// Handler Operations ////////////////////////

	private static final int BUTTON_TOUCH_DOWN_DELAYED = 0;
	private static final long VERY_FIRST_DELAY = 150;

	private Runnable hideButtonTask = new Runnable() {
		@Override
		public void run() {
			LockerServiceHelper.showInformationZone(context);
		}
	};

	/**
	 * Bound to the looper of the thread that constructs this view. Only BUTTON_TOUCH_DOWN_DELAYED
	 * is acted on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BUTTON_TOUCH_DOWN_DELAYED:
				onButtonTouchDownDelayed();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the information zone and moves every helper into its drag state at touchPoint. It is
	 * reached from the handler, or earlier from onTouchMove.
	 */
	private void onButtonTouchDownDelayed() {
		ViaFlyLog.debug(TAG, "onButtonTouchDownDelayed");
		LockerServiceHelper.hideInformationZone(context);
		downLayerHelper.onEventMove(touchPoint);
		upLayerHelper.onPhaseUpdate(touchPoint);
		dragView.onDragMove(touchPoint);
		dragBackView.showBackAnimation(touchPoint);
	}

	/////////////////////////// Unlocking Handlers /////////////////////// 

	private void startIntent(Intent intent) {
		// When the launch helper reports failure, the zone is reset so the shortcuts return to
		// rest.
		if (!LaunchAppHelper.launchApp(context, intent, true) ) {
			resetView();
		} 
	}

	private void unlockScreen() {
		FeedbackNotifier.checkFeedbackReplies(context
				.getApplicationContext());
		// With an active locker type, the password view is shown instead of unlocking, and no
		// voice-unlock log is written.
		if(LockerHelper.LockerStatus.isLockerTypeActive("LockerStatus.UNLOCKER")) {
			LockerServiceHelper.showPasswordLoginView(context, (Bundle) null);
		} else {
			LockerServiceHelper.unlock(context);
			LockerLogHelper.getInstance(context).logVoiceUnlockOpen();		
		}
	}

	public VerifyHelper getController() {
		return controller;
	}
	
	public void onResult(EngineResult result) {
		ViaFlyLog.info(TAG, "onResult "+result.toString());
		// Recognizer results always end in onSuspended, with 88 on a hit and the engine error code
		// otherwise. An IVWFORVP result acts only on a hit, where it unlocks, plays a tone and
		// logs.
		if(result.getEngineType().equals(EngineFactory.EngineType.RECOGNIZER)){
			if(result.getBingo()){
				onSuspended(88);
			}
			else{
				onSuspended(result.getErrorCode());
			}
		}else if(result.getEngineType().equals(EngineFactory.EngineType.IVWFORVP)){
			if(result.getBingo()) {
				LockerServiceHelper.unlock(context);
				playFeedbackTone();
				LockerLogHelper.getInstance(context).logVerifyUnlock(LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE"));
			}
		}
	}
	
	private void playFeedbackTone() {
		
		String key = "com.iflytek.lockscreen.HAS_IVP_SPEECH_FEEDBACK_ON";
        boolean isFeedBackSwitchOn = LockerHelper.EnablePrefs.getBooleanSetting(key);
        
        Intent eventIntent = new Intent(context, PlayToneService.class);
        // Tone type 1 when the feedback switch is off, 0 when it is on.
        if(!isFeedBackSwitchOn) {
            eventIntent.putExtra("tonetype", 1);
        } else {
        	eventIntent.putExtra("tonetype", 0);
        }
        
        context.startService(eventIntent);
	}
	
	public void onErrorIgnored(int errorcode) {
	}
	
	public void onSuspendedDefault() {
		onSuspended(1);
	}

    public void setMicGray(){
		ViaFlyLog.debug(TAG, "setMicGray()");
		upLayerHelper.setMicGray();
	}

	public void attachController() {
		getController().attach(this);
	}
	
	public void detachController() {
		getController().detach();
	}

}
