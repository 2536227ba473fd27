package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.activity.FakeActivity;
import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;
import com.iflytek.iflylocker.business.lockercomp.view.TimeZone;
import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;
import com.iflytek.iflylocker.business.lockercomp.view.midcenter.MidCenter;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerSettingActivity;

import java.lang.ref.WeakReference;

public class LockerEventProxy {
	
	private Context context = null;
	
	private WeakReference<LockerMainView> mainViewRef = null;
	
	private WeakReference<View> statusBarRef = null;
	
	private MessageHandler handler = null;
	
	public LockerEventProxy(Context context, LockerMainView view, View statusBar) {
		this.context = context;
		mainViewRef = new WeakReference<LockerMainView>(view);
		if (null != statusBar) {
			statusBarRef = new WeakReference<View>(statusBar);
		}
		// All view work is posted to this main-looper handler, so the public methods may be called
		// from any thread; each message code maps to one case in MessageHandler.handleMessage.
		handler = new MessageHandler(Looper.getMainLooper(), this);
	}
	
	/**
	 * Do the action when SCREEN_ON message comes
	 */
	public void handleScreenOn() {
		Log.i("EventHandleProxy", "handleScreenOn() runs");
		
		//Send the message to UI thread to make sure the operation on UI is in UI thread
		handler.sendEmptyMessage(4097);		
		//Log the launch of the locker screen
		LockerLogHelper.getInstance(context).logFeatureEnter();
		
		//start the verification engine
		if(!((RecognizeMediator) MediatorHolder.getRecognizeMediator()).isEngineReady())
		{
			startVerifyEngine();
		}
	}
	
	/**
	 * Update the locker for the given state and restart or cancel the verification engine
	 * @param bootCount : the state value, 888 finishes the blank activity
	 */
    public void handleKeyguardResult(int bootCount) {
    	//Send the message to UI thread to make sure the operation on UI is in UI thread
    	Message msg = new Message();
    	// The state value travels in arg1 and is read again on the UI thread by
    	// updateUIInScreenOff.
    	msg.what = 4098;
    	msg.arg1 = bootCount;
		handler.sendMessage(msg);
		//Start the fake activity
    	startFakeActivity();
    	//Remove the systemguard
		removeKeyguard();
		//Reattach the verify engine controller
		resetUnlockZone();
		//Otherwise cancel the engine and show the notification permission manager guide
	    if(bootCount != 888)
	    {
	    	cancelVerifyEngine();
	    	NotificationPermissionManager.getInstance(context).showGuide();
	    }
	    else
	    {
	    	//Finish the blank activity and start the verification engine
	    	context.sendBroadcast(new Intent("FinishBlankActivity"));
	    	startVerifyEngine();
	    }
	}
	
	/**
	 * Do the things when the locker screen is wrong show,then go to unlock
	 */  
    public void handleFalseLock() {
        Log.e("EventHandleProxy","handleFalseLock() runs" );
        //Send the message to update the UI
    	handler.sendEmptyMessage(4097);
     	//Start the fake activity
    	startFakeActivity();
    	//Remove the keyguard
        removeKeyguard();
    }
    
    /**
     * Do the things when the locker need to unlock
     */
    public void handleUnlock()
    {
    	Log.i("EventHandleProxy", "handleUnlock() runs"); 
    	//Hide the locker view and stop the verification engine
    	hideMainView();
    	//Pause the MidCenter information zone
    	handleScreenOff();
    	//Send the fake Activity finish message
    	sendFakeActivityFinish();
    	//Detach the verification engine controller
    	updateUnlockZone();
    	//Check whether to show the setting guide
    	showSettingGuideIfNeeded();
    }
    
    /**
	 * Ask the UI thread to pause the MidCenter information zone
	 */
    private void handleScreenOff()
    {
    	// Code 4119 leads to refreshMidCenterContent, which pauses the information zone.
    	handler.sendEmptyMessage(4119);
    }
    
    
    /**
	 * 检查设置引导面板是否需要展现
	 */
    private void showSettingGuideIfNeeded()
    {
    	boolean isNeedShowSettingGuide = LockerHelper.BasePrefs.getBooleanSetting("is_need_show_locker_setting");
		// The stored flag means "guide already shown", so it is inverted: the settings activity
		// opens only while the flag is false, and storing true afterwards makes this happen at
		// most once.
		isNeedShowSettingGuide = !isNeedShowSettingGuide;
		
		if(isNeedShowSettingGuide)
		{
			Intent intent = new Intent(context,LockerSettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			LockerHelper.BasePrefs.setBooleanSetting("is_need_show_locker_setting",  true);
		}
    }
   
    /**
	 * Hide the locker for a false unlock
	 */    
    public void handleFalseUnlock()
    {
    	Log.i("EventHandleProxy", "handleFalseUnlock() runs"); 
    	//Hide the locker view and stop the verification engine
    	hideMainView();
    	//Send the fake activity finish broadcast
    	sendFakeActivityFinish();
    }
    
    /**
	 * To change the Activity from locker to another Activity,
	 * @param intent : the intent with the information to start the next Activity
	 */
    public void handleActivityStartRequest(Intent intent)
    {
    	//recover the status of locker view
    	handleUnlock();
    	
    	// The target intent is read from the extras under this key; an intent with no extras, or
    	// without this entry, gives no target to start.
    	Intent newIntent = (Intent)intent.getParcelableExtra("LockerServiceIntentManager.KEY_INTENT_NAME"); 
    	
    	Log.i("EventHandleProxy", "handleActivityStartRequest() runs:" + newIntent);
    	try {
    		
    		context.getApplicationContext().startActivity(newIntent);
    		// The paused flag is set only when startActivity returns without throwing; any failure
    		// clears it.
    		GlobalFlags.paused = true;
    		
		} catch (Exception e) {
			Log.i("EventHandleProxy", "handleActivityStartRequest() fails:" + e);
			GlobalFlags.paused = false;
		}
    }
    
    /**
	 * Do the actions when to change the Activity to another Activity correctly
	 * @param intent : intent who contains target Activity
	 */
    public void handleFakeActivityStartRequest(Intent intent)
    {
    	Log.i("EventHandleProxy", "handleFakeActvityStartRequest() runs");
    	
    	try {
    		// Returns early while the locker is hidden. A collected main view is only logged here
    		// and does not stop the method.
    		if(mainViewRef.get().getVisibility() == View.GONE)
    		{
    			return;
    		}
    	}catch(NullPointerException e)
    	{
    		Log.e("EventHandleProxy", "handleFakeActvityStartRequest() runs -- > mLockerMainView.get() is null");
    	}
    	
		Intent newIntent = (Intent)intent.getParcelableExtra("LockerServiceIntentManager.KEY_INTENT_NAME");
		Log.i("EventHandleProxy", "parseIntent() className is " + newIntent);

		try {
				mainViewRef.get().getContext().startActivity(newIntent);
		}
		
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
    }
    
    /**
	 * To change the Activity from locker to call Activity,
	 * @param intent : the intent with the call intent to start
	 */
    public void handleCallStartRequest(Intent intent)
    {
    	Log.i("EventHandleProxy", "handleActivityStartRequest() runs");
    	Intent newIntent = (Intent)intent.getParcelableExtra("LockerServiceIntentManager.KEY_INTENT_NAME");
		Log.i("EventHandleProxy", "parseIntent() className is " + newIntent);
		// NEW_TASK is added because the start may come from a context that is not an activity.
		if(newIntent != null)
		{
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
				mainViewRef.get().getContext().startActivity(newIntent);
		}
		
		catch(Exception e)
		{
			Log.i("EventHandleProxy", "startCall error");
		}
	}
    
 
	/**
    * Hide the locker view
    */
    public void hideMainView()
    {
    	Log.i("EventHandleProxy", "hideMainView() runs");
    	//Hide locker view
    	if(!handler.hasMessages(4099))
    	{
    		handler.sendEmptyMessage(4099);
    	}
    	//Stop the verification engine
    	cancelVerifyEngine();
    }
    
    /**
	 * Show the locker view
	 */
    public void showMainView(boolean neeStartEngine)
    {
    	Log.i("EventHandleProxy", "showMainView() runs -- > neeStartEngine is " + neeStartEngine + " " + System.currentTimeMillis());
    	
    	// The engine is started only when requested and not already ready, so repeated calls do
    	// not start it twice.
    	if(neeStartEngine&&!((RecognizeMediator) MediatorHolder.getRecognizeMediator()).isEngineReady())
    	{
    		//Start the verification engine
    		startVerifyEngine();
    	}
    	//Show the locker view
    	if(!handler.hasMessages(4100))
    	{
    		handler.sendEmptyMessage(4100);
    	}
    }

	/**
	* This method is called when the locker view's visibility need to be checked
	*/
    
	public void requestCheckMainView()
    {
    	if(!handler.hasMessages(4116))
    	{
    		handler.sendEmptyMessage(4116);
    	}
    }
    
    /**
	 * Do the things when the phone starts
	 */
    public void handleBoot()
    {
    	Log.i("EventHandleProxy", "handleBoot() runs " + System.currentTimeMillis());
    	//Reattach the engine controller
    	resetUnlockZone();
    	//Show the locker view and the engine
    	showMainView(true);
    	//Start the fake activity
    	startFakeActivity();
    }
    
    /**
	 * Reenable the system keyguard
	 */
    public void releaseSystemKeyguard()
    {
    	Log.i("EventHandleProxy", "releaseSystemKeyguard() runs");
    	//Re-enable the Keyguard Manager
    	KeyGuardIntents.reenableKeyGuard(context);
    }
    
    /**
	 * Show the password login zone
	 */
    public void handleShowPasswordLogin(Bundle b)
    {
    	
    	Log.i("EventHandleProxy", "handleShowPasswordLogin() runs");
    	//Stop the verification engine
    	cancelVerifyEngine();
    	// The engine is cancelled before the login view is requested; the bundle may be null and
    	// is passed through as is.
    	Message msg = handler.obtainMessage(4106, b);
    	handler.sendMessage(msg);
    }
    
    /**
	 * Hide the password login zone
	 */
    public void handleHidePasswordLogin()
    {
    	Log.i("EventHandleProxy", "handleShowPasswordLogin() runs");
    	
    	handler.sendEmptyMessage(4107);
    }   
    
    /**
	 * show the MidCenter childView that is specified by the bundle
	 * @param b : the bundle with the childView need to show
	 */
    public void handleShowMidCenterChildView(Bundle b)
    {
    	Log.i("EventHandleProxy", "handleShowMidCenterChildView() runs");
    	Message msg = handler.obtainMessage(4108, b);
    	handler.sendMessage(msg);
    }
    
    /**
	 * Hide the child view in MidCenter specified by viewName
	 * @param viewName : the name of the view who needs to hide
	 */
    public void handleHideMidCenterChildView(String viewName)
    {
    	Log.i("EventHandleProxy", "handleHideMidCenterChildView() runs");
    	// A null name is passed through to MidCenter.hideChildView unchanged.
    	Message msg = handler.obtainMessage(4109, viewName);
    	handler.sendMessage(msg);
    }
    
    /**
	 * Close the recorder
	 */
    public void handleCloseRecorder()
    {
    	Log.i("EventHandleProxy", "handleCloseRecorder() runs");
    	// The mic, overlay and center panel are reset on the UI thread, while the engine is
    	// cancelled at once on this thread.
    	handler.sendEmptyMessage(4105);

    	//Stop the verification engine
    	cancelVerifyEngine();
    	
    }
    
    /**
   	 * To close the system dialogs
   	 */
    public void handleHomeLongPressed()
    {
		Log.i("EventHandleProxy", "handleHomeLongPressed() runs");
		//Send the broadcast to close the system dialogs 3 times
		Intent closeDialogsIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "fairylock");
		try
		{
			context.sendBroadcast(closeDialogsIntent);
			Thread.sleep(50);
			context.sendBroadcast(closeDialogsIntent);
			Thread.sleep(200);
			context.sendBroadcast(closeDialogsIntent);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
    
    /**
	 * To open the locker setting activity
	 */
    public void openLockerSettings()
    {
    	// The locker is unlocked first so the settings screen is not left behind it.
    	handleUnlock();
    	
    	Intent intent = new Intent(context,LockerSettingActivity.class);
		// NEW_TASK lets the activity start from a context that is not an activity; CLEAR_TOP and
		// SINGLE_TOP reuse an existing settings instance instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
    }
    
    /**
  	 * Notify the MidCenter to refresh its information Zone,a normal post notification
  	 * call this method
  	 */
    public void handlePostNotification()
    {
     	Log.i("EventHandleProxy", "handlePostNotification() runs");
    	handler.sendEmptyMessage(4117);
    }
    
    /**
  	 * Notify the MidCenter to remove old Notification information,specified by the id parameter,
  	 *  a normal remove notification call this method
  	 */
    public void handleRemoveNotification(int id)
    {
     	Log.i("EventHandleProxy", "handleRemoveNotification() runs");
    	Message msg = handler.obtainMessage();
    	msg.what = 4118;
    	// The id travels in arg1 and reaches MidCenter.notifyInformationZone on the UI thread.
    	msg.arg1 = id;
    	handler.sendMessage(msg);
    }
    
    /**
   	 * Execute the PendingIntent associated with the notification
   	 */
    public void handleExecuteNotificationIntent(PendingIntent p)
    {
     	Log.i("EventHandleProxy", "handleExecuteNotificationIntent() runs");
    	Message msg = new Message();
    	msg.what = 4121;
    	// The intent is sent from the UI thread, after the locker has been unlocked there.
    	msg.obj = p;
    	handler.sendMessage(msg);
    }
    
    /**
  	 * To show the WeatherView
  	 */
	public void handleShowWeatherView()
	{
    	Log.i("EventHandleProxy", "handleShowWeatherView() runs");
		
		handler.sendEmptyMessage(4122);
	}
	
	/**
  	 * To hide the WeatherView
  	 */
	public void handleHideWeatherView()
	{
    	Log.i("EventHandleProxy", "handleHideWeatherView() runs");
    	
    	handler.sendEmptyMessage(4123);
	}
    
    /**
  	 * Update the mainView  and show it 
  	 */
    private void updateUIInScreenOn()
    {   
    	Log.i("EventHandleProxy", "updateUIInScreenOn ");
    	
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView == null)
    	{
    		Log.i("EventHandleProxy", "UpdateUI lockerMainView has been recycled!");
    	}
    	else
    	{
    		updateTopCenterOn();
    		refreshTimeZone();

    		UnlockZone unlockZone =  (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		unlockZone.handleScreenOn();
     	}
    }
    
    /**
	 * Update the main view
	 * @param bootCount : the state value, 888 skips the screen off handling
	 */
    private void updateUIInScreenOff(int bootCount)
    {	
    	Log.i("EventHandleProxy", "updateUIInScreenOff");
    	
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView == null)
    	{
    		Log.i("EventHandleProxy", "UpdateUI lockerMainView has been recycled!");
    	}
    	else
    	{
    		// showLockerView runs first and may restart the time listener and information zone;
    		// for any bootCount other than 888 they are stopped again below, so only 888 leaves
    		// them running.
    		showLockerView();
    		UnlockZone unlockZone =  (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		unlockZone.resetView();
    		unlockZone.refreshAppViews();
    		//Update the TopCenterZone according to the bootcount
    		if(bootCount != 888)
    		{	
     			unlockZone.handleScreenOff();
        		updateTopCenterOff();
    		}
     		//Update the MidCenterZone
    		updateMidCenter(false);
    		//Finish the UI update
     		onViewUpdateDone();
    	}
    }
    
    /**
	 * Hide the MidCenter child views and the password login view
	 * @param force passed to the MidCenter when hiding its child views
	 */
    private void updateMidCenter(boolean force)
    {
    	LockerMainView lockerMainView =  mainViewRef.get();
    	if(lockerMainView != null)
    	{
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
    		midCenter.hideAllChildView(force);
    	}
    	
    	//If the password login is showed,hide it
    	hidePasswordLoginView();
    }
    
    /**
	 * Update the status of the locker when it needs to be hided
	 */
    private void hideLockerView()
    {
    	Log.i("EventHandleProxy", "hide() runs");
    	LockerMainView lockerMainView = mainViewRef.get();
    	
    	if( lockerMainView != null)
    	{
    		Log.i("EventHandleProxy", "hide() lockerMainView is not null");
    		// Already hidden: the time listener and information zone were stopped by the earlier
    		// hide, so they are not stopped twice.
    		if( lockerMainView.getVisibility() == View.GONE ) 
    			return;
    		
    		//Update the TopCenterZone
    		updateTopCenterOff();
    		UnlockZone unlockZone =  (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		unlockZone.resetView();
    		//Update the MidCenterZone
    		updateMidCenter(true);
    		lockerMainView.setVisibility(View.GONE);
    	}
    	else
    	{
    		Log.i("EventHandleProxy", "hide() LockerMainView has been recyced");
    	}
    }
    
    /**
  	 * 在完成mainView的UI更新后调用该函数
  	 */
    private void onViewUpdateDone()
    {
    }
    
    /**
	 * restore the locker view after it is hidden
	 */
    private void showLockerView()
    {
    	Log.i("EventHandleProxy", "show() runs " +System.currentTimeMillis());
    	
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		// The time listener is registered only on the GONE to VISIBLE transition, and
    		// hideLockerView unregisters it only on the reverse, which keeps register and
    		// unregister calls paired.
    		if( lockerMainView.getVisibility() == View.GONE)
    		{
    			lockerMainView.setVisibility(View.VISIBLE);
    			UnlockZone unlockZone =  (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
        		unlockZone.resetView();
    			updateTopCenterOn();
    			
    		}
    		// Runs even when the view was already visible, which also hides the login view and
    		// brings back the InformationZone child.
    		updateMidCenter(false);
    		onViewUpdateDone();
    	}
    }
    
    /**
     * Handle CHECK_MAIN_VIEW msg,make sure the main view is on
     */
    private void checkMainView()
    {
    	Log.i("EventHandleProxy", "handleCheckMainView() runs");
    	
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		// Nothing happens when the view is already visible; the engine is started only on the
    		// GONE to VISIBLE transition, and only if it is not already ready.
    		if( lockerMainView.getVisibility() == View.GONE)
    		{
    			lockerMainView.setVisibility(View.VISIBLE);
    			UnlockZone unlockZone =  (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
        		unlockZone.resetView();
    			updateTopCenterOn();
    			updateMidCenter(false);
    			onViewUpdateDone();
    			
    			//As we have show the locker view, start the verification engine
    			if(!((RecognizeMediator) MediatorHolder.getRecognizeMediator()).isEngineReady())
    			{
    				getVerifyHelper().start();
    			}
    		}
    	}
    }
    
    /**
	 * Start the fake activity
	 */
    private void startFakeActivity()
    {
    	if( mainViewRef != null)
    	{
    		// This flag is cleared here and set again only in sendFakeActivityFinish, so every
    		// fake activity start should be matched by a finish broadcast.
    		GlobalFlags.enabled = false;
    		
    		LockerMainView lockerMainView = mainViewRef.get();
    		Context c = lockerMainView != null ? lockerMainView.getContext() : context;
    		Intent intent = new Intent(c,FakeActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		c.startActivity(intent);
    	}
    }
    
    /**
  	 * Broadcast that the fake activity should finish
  	 */
    private void sendFakeActivityFinish()
    {
    	if( mainViewRef != null)
    	{
    		GlobalFlags.enabled = true;
    		
    		LockerMainView lockerMainView = mainViewRef.get();
    		Context c = lockerMainView != null ? lockerMainView.getContext() : context;
     		Intent intent = new Intent();
    		// This is a custom action string; receivers must register for exactly this text.
    		intent.setAction("LockerConstant.ACTION_FAKE_ACTIVITY_FINISH");
    		c.sendBroadcast(intent);
    	}
    }
     
      /**
    * Disable the KeyguardManager
    */
    private void removeKeyguard( ){
        Log.i("EventHandleProxy", "removeKeyGuard() runs");
        KeyGuardIntents.removeKeyGuard(context);
    }
    
    /**
  	 * Dim the overlay, reset the center panel and set the mic gray
  	 */
    private void closeRecorder()
    {
    	// The screen is dimmed and the center panel reset even when the main view is hidden or
    	// collected; only the mic update needs a visible view.
    	OverlayWindowManager.getInstance(context).dimScreen();
    	
    	//Set the center panel in its normal view
    	updateMidCenter(false);
    	//Set the mic in gray color
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		Log.i("EventHandleProxy", "closeRecorderEtc() lockerMainView is not null");
    		if( lockerMainView.getVisibility() == View.GONE ) 
    			return;
    		UnlockZone unlockZone =  (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		unlockZone.setMicGray();
    	}
    	else
    	{
    		Log.i("EventHandleProxy", "closeRecorderEtc() LockerMainView has been recyced");
    	}
    }
    
    /**
  	 * Show the view of password login
  	 */
	private void showPasswordLoginView(Bundle b)
	{
    	LockerMainView lockerMainView = mainViewRef.get();
    	RelativeLayout loginLayout = null;
    	if( lockerMainView != null)
    	{
    		Log.i("EventHandleProxy", "showPasswordLoginView() lockerMainView is not null");
    		// The login view is never shown while the locker itself is hidden.
    		if( lockerMainView.getVisibility() == View.GONE ) 
    			return;
    		
    		
    		//Hide the MidCenter
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
    		// The MidCenter, weather and UnlockZone are hidden before the login layout is made
    		// visible; hidePasswordLoginView undoes these steps in reverse.
    		midCenter.hideAllChildView(true);

    		pauseTimeZone();
    		
    		//Hide the UnlockZone
    		UnlockZone unlockZone = (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		unlockZone.resetView();
    		unlockZone.setVisibility(View.GONE);

    		loginLayout = (RelativeLayout)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.PASSWORD_LOGIN_VIEW"));
    		PasswordLoginViewManager.getInstance(context).showPasswordLoginZone(loginLayout,b);
    		loginLayout.setVisibility(View.VISIBLE);
    		
    	}
    	else
    	{
    		Log.i("EventHandleProxy", "showPasswordLoginView() LockerMainView has been recyced");
    	}
	}
	
	/**
  	 * Hide the view of password login
  	 */
	private void hidePasswordLoginView()
	{
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		Log.i("EventHandleProxy", "hidePasswordLoginView() lockerMainView is not null");
    		if( lockerMainView.getVisibility() == View.GONE ) 
    			return;
    		
     		RelativeLayout loginLayout = (RelativeLayout)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.PASSWORD_LOGIN_VIEW"));
    		
    		//Show the UnlockZone
    		UnlockZone unlockZone = (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		unlockZone.setVisibility(View.VISIBLE);
     		// The login layout may be absent from the view tree, so it is checked for null.
     		if(loginLayout != null)
    		{
    			loginLayout.setVisibility(View.GONE);
    		}

    		//Show the MidCenter
    		Bundle b = new Bundle();
    		// After login closes, the MidCenter always returns to the InformationZone child,
    		// whatever child was showing before.
    		b.putString("LockerServiceIntentManager.KEY_VIEW_NAME", "LockerViewNameManager.InformationZone");
    		showMidCenterChild(b);
    		
    		resumeTimeZone();
    	}
    	else
    	{
    		Log.i("EventHandleProxy", "hidePasswordLoginView() LockerMainView has been recyced");
    	}	
	}
	
	/**
	 * Enable the verification engine
	 */
    public void resetBackgroundTask()
    {
    	
    	if(!((RecognizeMediator) MediatorHolder.getRecognizeMediator()).isEngineReady())
		{
			startVerifyEngine();
		}
    }
    
    /**
  	 * Notify the mid center to refresh its information Zone
  	 */
    private void postNotificationToMidCenter()
    {
    	Log.i("EventHandleProxy", "postNotification() runs");
    	
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
     		midCenter.refreshInformationZone();
    	}
    }
    
    /**
   	 * Notify the mid center about the notification
   	 * specified by the id parameter
   	 */
    private void showNotificationById(int notificationId)
    {
    	Log.i("EventHandleProxy", "postNotification() runs");
    	
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
     		midCenter.notifyInformationZone(notificationId);
    	}
    }
    
    /**
   	 * Execute the Intent specified by the notification
     * @param p PendingIntent for the clicked notification
   	 */
    private void executeNotificationIntent(PendingIntent p)
    {
    	Log.i("EventHandleProxy", "executeNotificationIntent() runs");
    	// The locker is unlocked even when p is null; a cancelled PendingIntent is only printed.
    	handleUnlock();
    	
    	if(null != p)
    	{
    		Log.i("EventHandleProxy", "executeNotificationIntent() pendingIntent != null");
    		try {
    			p.send();
    		} catch (PendingIntent.CanceledException e) {
    			e.printStackTrace();
    		}
    	}	
    }
    
    /**
   	 * Update the top center view and MidCenter when it will show
   	 */
    private void updateTopCenterOn()
    {
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		//Update the timezone
    		RelativeLayout topCenter = (RelativeLayout)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.TopCenter"));
    		TimeZone timeZone = (TimeZone)topCenter.findViewById(resolveViewId("LockerViewNameManager.TimeZoneView"));
    		timeZone.registerTimeListener();
    		
    		//Update the information zone
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
    		midCenter.startInformationZone();
    	}
    }
    
    /**
   	 * Update the top center view and MidCenter when it will hide
   	 */
    private void updateTopCenterOff()
    {
      	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		//Update the timezone
    		RelativeLayout topCenter = (RelativeLayout)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.TopCenter"));
    		TimeZone timeZone = (TimeZone)topCenter.findViewById(resolveViewId("LockerViewNameManager.TimeZoneView"));
    		timeZone.unregisterTimeListener();
    		
    		//Update the information zone
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
    		midCenter.stopInformationZone();
    	}
    }
    
    /**
   	 * Pause the information zone of the MidCenter
   	 */
    private void refreshMidCenterContent()
    {
     	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
    		midCenter.pauseInformationZone();
    	}
    }
    
    /**
  	 * 刷新TimeZone显示的天气情况
  	 */
    private void refreshTimeZone()
    {
     	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		//刷新整个TimeZone的显示
    		TimeZone timeZone = (TimeZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.TimeZoneView"));
    		timeZone.refreshWeather();
    	}
    }
    
    /**
  	 * 显示WeatherView
  	 */
    private void showWeatherTimeZone()
    {
     	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		TimeZone timeZone = (TimeZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.TimeZoneView"));
    		timeZone.showWeather();
    	}
    }
    
    /**
  	 * 隐藏WeatherView
  	 */
    private void hideWeatherTimeZone()
    {
     	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		TimeZone timeZone = (TimeZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.TimeZoneView"));
    		timeZone.hideWeather();
    	}
    }
    
    /**
  	 * Resume the TimeZone after the password login view is hidden
  	 */
    private void resumeTimeZone()
    {
     	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		TimeZone timeZone = (TimeZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.TimeZoneView"));
    		timeZone.enableWeather();
    	}
    }
    
    /**
  	 * Pause the TimeZone while the password login view is shown
  	 */
    private void pauseTimeZone()
    {
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		TimeZone timeZone = (TimeZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.TimeZoneView"));
    		timeZone.disableWeather();
    	}
    }
    
    /**
   	 * Show the MidCenter child view specified by the b
   	 * @param b with the information for the child view
   	 */
    private void showMidCenterChild(Bundle b)
    {
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
    		midCenter.showChildView(b);
    	}
    }
    
    /**
  	 * Hide the MidCenter child view specified by the viewName
  	 * @param viewName : the name of the child view
  	 */
    private void hideMidCenterChild(String viewName)
    {
    	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		MidCenter midCenter = (MidCenter)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.MidCenter"));
     		midCenter.hideChildView(viewName);
    	}
    }
    
    /**
  	 * Get the view id for the provided view name.
  	 */
    private int resolveViewId(String viewName)
    {
    	// View names here are lookup keys for ViewIds, not resource names.
    	return ViewIds.toViewId(viewName);
    }

    /**
	 * Reset the fake activity
	 */
    public void handleFakeActivityReset()
    {
	   	//Restore the fake activity
    	handler.sendEmptyMessage(4110);
	   	
	   	// The engine is restarted only when not already ready.
	   	if(!((RecognizeMediator) MediatorHolder.getRecognizeMediator()).isEngineReady())
	   	{
	   		startVerifyEngine();
	   	}
    }
	   
    /**
	 * Restore the screen to its normal backlight
	 */
    private void resetOverlay()
    {
	  	//Restore the overlay for the screen
	  	OverlayWindowManager.getInstance(context).restoreScreenBrightness();
    }
    
    /**
   	 * Get the instance of VerifyHelper
   	 */
     private VerifyHelper getVerifyHelper()
     {
    	 // Returns null when the main view has been collected; the engine helpers below check
    	 // the result before use.
    	 VerifyHelper verifyHelper = null;
     	 LockerMainView lockerMainView = mainViewRef.get();
   	  	if( lockerMainView != null)
    	{
   	  		UnlockZone unlockZone = (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		verifyHelper = unlockZone.getController();
    	}
      	return verifyHelper;
    }

    private void startVerifyEngine()
    {
    	VerifyHelper verifyHelper = getVerifyHelper();
    	if(verifyHelper != null)
    	{
    		verifyHelper.start();
    	}
    }

    private void cancelVerifyEngine()
    {
    	VerifyHelper verifyHelper = getVerifyHelper();
    	if(verifyHelper != null)
    	{
    		verifyHelper.cancelEngine();
    	}
    }
    
    /**
	 * Reattach the engine controller
	 */
    private void resetUnlockZone()
    {
      	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		UnlockZone unlockZone = (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		// Attaching the controller here comes before any engine start that follows in the same
    		// call.
    		unlockZone.attachController();
    	}
    }

    /**
	 * Detach the engine controller
	 */
    private void updateUnlockZone()
    {
      	LockerMainView lockerMainView = mainViewRef.get();
    	if( lockerMainView != null)
    	{
    		UnlockZone unlockZone = (UnlockZone)lockerMainView.findViewById(resolveViewId("LockerViewNameManager.UnlockZone"));
    		// Runs on the calling thread right after the hide request is posted, so the controller
    		// may be detached before the view is actually hidden.
    		unlockZone.detachController();
    	}
    }
    
	/**
	 * 弱引用
	 */
	
	static class MessageHandler extends Handler
	{
		/**
		 * Only a weak reference to the proxy is held, so a pending message never keeps the proxy
		 * alive; once the proxy is collected, queued messages are dropped without running.
		 */
		private WeakReference<LockerEventProxy> proxyRef;
		
		public MessageHandler(Looper looper, LockerEventProxy proxy)
		{
			super(looper);
			proxyRef = new WeakReference<LockerEventProxy>(proxy);
		}
		
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int whatMsg = msg.what;
             
            LockerEventProxy proxy = proxyRef.get();
            if(null != proxy)
            {
            	switch(whatMsg) 
            	{
            		case 4097:{ 
            			proxy.updateUIInScreenOn();
            			break;
            		} 
            		case 4098:{
            			proxy.updateUIInScreenOff(msg.arg1);
            			break;
            		}
            		case 4099:{
            			proxy.hideLockerView();
            			break;
            		}
            		case 4100:{
            			proxy.showLockerView();
            			break;
            		}
            		case 4105:{
            			proxy.closeRecorder();
            			break;
            		}
            		case 4106:{
            			Bundle b = null;
            			// A null obj is passed on as a null bundle; the same holds for the other
            			// object-carrying codes below.
            			if(null != msg.obj)
            			{
            				b = (Bundle)msg.obj;
            			}
            			proxy.showPasswordLoginView(b);
            			break;
            		}
            		case 4107:{
            			proxy.hidePasswordLoginView();
            			break;
            		}
            		case 4108:{
            			Bundle b = null;
            			if(null != msg.obj)
            			{
            				b = (Bundle)msg.obj;
            			}
            			proxy.showMidCenterChild(b);
            			break;
            		}
            		case 4109:{
            			String viewName = null;
            			if(null != msg.obj)
            			{
            				viewName = (String)msg.obj;
            			}
            			proxy.hideMidCenterChild(viewName);
            			break;
            		}
            		case 4110:{
            			proxy.resetOverlay();
            			break;
            		}
            		case 4116:{
            			//Handle this message when to show mainview is needed
            			proxy.checkMainView();
            			break;
            		}
            		case 4117:{
            			proxy.postNotificationToMidCenter();
            			break;
            		}
            		case 4118:{
            			proxy.showNotificationById(msg.arg1);
 	               		// The id sent by handleRemoveNotification is used here.
 	               		break;
            		}
            		case 4119:{
            			proxy.refreshMidCenterContent();
            			break;
            		}
            		case 4121:{
            			proxy.executeNotificationIntent((PendingIntent) msg.obj);
 	               		break;
            		}
            		case 4122:{
            			proxy.showWeatherTimeZone();
            			break;
            		}
            		case 4123:{
            			proxy.hideWeatherTimeZone();
            			break;
            		}
            		// Unknown codes are ignored.
            		default:
            			break;
            	}
            }
        }
   }
}
