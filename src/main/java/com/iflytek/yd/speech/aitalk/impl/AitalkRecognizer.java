/*
 * Drives a speech recognition engine through one worker thread. The public calls for init, grammar
 * building, lexicon adds, starting a session and the activity hooks pack their arguments into a
 * MessageItem and post it to a blocking queue. The worker takes these one at a time and runs them
 * against the Aitalk5Accessor. Callers and the worker share a status value, and changeStatus
 * refuses building or recognition unless the engine is Idle. Audio goes straight from the caller's
 * thread through appendData and endData while the status is Running. Results and errors come back
 * through an inner listener, which stops the session and forwards them to the listener given to
 * startTalk.
 */
package com.iflytek.yd.speech.aitalk.impl;

import android.os.Bundle;
import android.os.SystemClock;

import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.speech.aitalk.config.AitalkConfig;
import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.base.BaseThread;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.util.StringUtil;

import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AsrEngine;
import unnamed.AsrInitCallback;
import unnamed.RecognizeListener;
import unnamed.ViaFlyLog;

public class AitalkRecognizer implements AsrEngine {
	private static final String TAG = "AitalkEng";
	/**
	 * Grace period in milliseconds after startTalk queues a start. If less time has passed when
	 * stopTalk or endData is called, they sleep the full 500 ms, not just the remainder.
	 */
	private static final int STOP_DELAY_TIME = 500;

	public AitalkRecognizer() {
		mStatus = AitalkStatus.Uninit;
		mAitalkAccessor = new Aitalk5Accessor();
	}

	/**
	 * Codes read by AitalkThread.processMessage. MSG_ON_DESTROY is 5 and MSG_ON_CREATE is 6, so
	 * the values do not follow declaration order.
	 */
	public final static int MSG_INIT = 1;
	public final static int MSG_BUILD_GRAMMAR = 2;
	public final static int MSG_ADD_LEXICON = 3;
	public final static int MSG_START = 4;
	public final static int MSG_ON_CREATE = 6;
	public final static int MSG_ON_DESTROY = 5;

	public final static int ERROR_KEY_SET = 2;
	public final static int ERROR_GRAMMAR= 9;
	
	//状态定义
	enum AitalkStatus{
		Uninit,
		Initiating,
		Idle,
		Running,
		Building,
	}
	
	@Override
	public synchronized void initEngine(AsrInitCallback listener) {
		if (mMainThread == null) {
			createThread();
		}
		mInitListener = listener;
		MessageItem m = new MessageItem();
		m.what = MSG_INIT;
		mMainThread.postMessage(m);
	}
	//配置信息，设置
	public void setConfig(AitalkConfig cfg) {
		mConfig = cfg;
	}
	@Override
	public String getParameter(String key) {
		// Delegates to mConfig without a null check, so setConfig must run before this,
		// setParameter, addLexicon or startTalk.
		return mConfig.getParameter(key);
	}

	@Override
	public int setParameter(String key, String value) {
		return mConfig.setParameter(key, value);
	}
	//活动消息机制
	public void onActivityDestroy() {
		// Unlike onActivityCreate, this does not create the worker; with no worker it only logs.
		if(mMainThread == null)
		{
			Logging.e(TAG, "onActivityDestroy NULL mMainThread");
		}
		else
		{
			MessageItem m = new MessageItem();
			m.what = MSG_ON_DESTROY;
			mMainThread.postMessage(m);
		}

	}
	
	public void onActivityCreate() {
		if (mMainThread == null) {
			createThread();
		}
		MessageItem m = new MessageItem();
		m.what = MSG_ON_CREATE;
		mMainThread.postMessage(m);
	}
	
	//检查资源文件
	public int checkResouce(String res_path, int res_ver) {
		// Opens and parses the file only to check its size and version, then closes it. Returns 0
		// on success or 800016 on any failure.
		AitalkResource resCtl = new AitalkResource();
		int ret = resCtl.setResourceFile(res_path, res_ver);
		resCtl.close();
		return ret;
	}
	
	//析构操作
	public synchronized void destroy() {
		if (mMainThread != null) {
			// Pending messages are discarded before the worker is stopped.
			mMainThread.clear();
			mMainThread.stop(0);
			mMainThread = null;
		}
		if (mAitalkAccessor != null) {
			mAitalkAccessor.destroy();
			// A fresh accessor replaces the destroyed one so this object can be initialized again.
			mAitalkAccessor = new Aitalk5Accessor();
		}
		mStatus = AitalkStatus.Uninit;
		mInitListener = null;
		mExtendListener = null;
	}
	
	@Override
	public void buildGrammar(Bundle params)
	{
		if(mMainThread == null)
		{
			createThread();
		}
		MessageItem m = new MessageItem();
		m.what = MSG_BUILD_GRAMMAR;
		// The grm_id value is echoed back in the onBuildFinish callbacks.
		m.obj1 = params.getByteArray("grm_data");
		m.obj2 = params.getString("caller");
		m.obj3 = params.getString("grm_id");
		mMainThread.postMessage(m);
	}
	@Override
	public void addLexicon(Bundle params)
	{
		if(mMainThread == null)
		{
			createThread();
		}
		MessageItem m = new MessageItem();
		m.what = MSG_ADD_LEXICON;
		String caller = params.getString("caller");
		String lexName = params.getString("lex_name");
		String[] items =params.getStringArray("lex_item");
		int lex_id = StringUtil.parseInt(params.getString("lex_id"));
		int base_id = StringUtil.parseInt(params.getString("lex_base_id"));
		String[] dependGrammars = params.getStringArray("lex_depend_grm");
		boolean change = params.getBoolean("lex_change", false);
		m.obj1 = lexName; 
		m.obj2 = items;
		m.obj3 = dependGrammars; 
		m.obj4 = caller;
		m.argc1 = base_id;
		m.argc2 = lex_id;
		// A lexicon with no caller that the config does not claim as its own goes synchronously to
		// mConfig.onUpdateLexicon and never reaches the engine thread; all others are queued for
		// onAddLexicon.
		if(caller == null && !mConfig.isSelfLexicon(lexName) )
		{
			mConfig.onUpdateLexicon(lexName, items, change);
		}
		else
		{
			mMainThread.postMessage(m);
		}
	}
	
	@Override
	public void startTalk(RecognizeListener listener, Bundle params) {
		System.out.println("startTalk() begins");
		if(mMainThread == null)
		{
			createThread(); //create一个线程
		}
		
		Logging.d(TAG, "startTalk __1___");
		if(AitalkStatus.Initiating == mStatus)
		{
			// Polls up to 10 times at 50 ms, about 500 ms in total, for an init to finish. If it
			// is still Initiating afterward, 800051 is reported below.
			for(int i=0;i<10;++i)
			{
				SystemClock.sleep(50);
				if(AitalkStatus.Initiating != mStatus)
				{
					break;
				}
			}
			Logging.d(TAG, "startTalk __1.1___wait init OK.");
		}
		int errorId = 0;
		if(null != listener)
		{
			// Later checks overwrite earlier codes: null params (800020) beats a missing JNI
			// library (800052), which beats a busy state. A Running session is stopped here even
			// though this start is rejected with 800011.
			if(AitalkStatus.Building == mStatus || AitalkStatus.Initiating == mStatus)
			{
				errorId = 800051;
			}
			else if(AitalkStatus.Running == mStatus)
			{
				errorId = 800011;
				mAitalkAccessor.stopTalk();
			}
			if(!Aitalk5.isJniLoaded())
			{
				errorId = 800052;
			}
			if(null == params)
			{
				errorId = 800020;
			}
			
			if(errorId > 0)
			{
				mConfig.setLastError(errorId);
				System.out.println("startTalk() onError runs");
				listener.onError(errorId);
			}
			else
			{
				mExtendListener = listener;
				
				MessageItem m = new MessageItem();
				m.what = MSG_START;
				String focus =params.getString("focus");
				String caller =params.getString("caller");
				String netType =params.getString("net_type");
				String channel =params.getString("channel");
				
				String guideFocus =params.getString("guide_focus");
				String[] tmpItem =params.getStringArray("temp_item");
				String transSrc =params.getString("trans_src");
				String transTag =params.getString("trans_tag");
				boolean isTemp = false;
				
				m.obj1 = focus;
				m.obj2 = caller;
				// When temp_item is present, the session uses a temporary scene built from the
				// config's temp lexicon and scene names; otherwise the accessor's temp items are
				// cleared.
				if(null != tmpItem)
				{	
					String tmpLex = mConfig.getTempLex();
					String tmpScene = mConfig.getTempScene();
					mAitalkAccessor.setTempSceneItem(tmpLex, tmpItem, tmpScene);
					isTemp = true;
				}
				else
				{
					mAitalkAccessor.setTempSceneItem(null, null, null);
				}
				AitalkSessionInfo session = mConfig.getSessionInfo(focus, channel, isTemp, netType, guideFocus, caller);
				session.transSrc = transSrc;
				session.transTag = transTag;
				// The scene chosen by the config replaces the focus stored in obj1 above, and the
				// worker starts recognition on it.
				m.obj1 = session.scene;
				
				if(StringUtil.isEmpty(session.scene))
				{
					// An empty scene is reported as 800053 and nothing is queued.
					errorId = 800053;
					mConfig.setLastError(errorId);
					listener.onError(errorId);
				}
				else
				{
					mMainThread.postMessage(m); 
					Logging.d(TAG, "startTalk __1.3___ " + session);
					// Read by stopTalk and endData to enforce STOP_DELAY_TIME.
					mStartTime = SystemClock.elapsedRealtime();//elapsedTimeSince reboot
					System.out.println("startTalk() ends");
				}
			}
		} 
		else {
			Logging.d(TAG, "startTalk __1.2___listener null");
		} 
	}

	@Override
	public boolean isIdle() {
		Logging.i(TAG, "isIdle " + mStatus);
		return AitalkStatus.Idle == mStatus;
	}
	
	@Override
	public boolean isRunning() {
		Logging.i(TAG, "isRunning " + mStatus);
		return AitalkStatus.Running == mStatus;
	}
	@Override
	public boolean isInited()
	{
		return  AitalkStatus.Uninit != mStatus;
	}
	
	@Override
	public boolean isJniLoaded() {
		return Aitalk5.isJniLoaded();
	}
	@Override
	public void stopTalk(RecognizeListener listener) {
		if(mMainThread == null)
		{
			Logging.e(TAG, "stopTalk NULL mMainThread");
		}
		else
		{
			long now = SystemClock.elapsedRealtime();
			long diff = now - mStartTime;
			// Runs on the caller's thread; a stop 120 ms after start sleeps 500 ms, so stopping
			// happens about 620 ms after start.
			if(diff < STOP_DELAY_TIME) //进行等待
			{
				SystemClock.sleep(STOP_DELAY_TIME);
			}
			mAitalkAccessor.stopTalk();
		}
	}
	
	@Override
	public int appendData(byte[] buff, int length) {
		// 800014 when there is no worker or the status is not Running; otherwise the accessor's
		// code, where 0 is logged as success.
		int ret = 800014;
		if(mMainThread == null)
		{
			Logging.e(TAG, "appendData NULL mMainThread");
		}
		else
		{
			if (AitalkStatus.Running == mStatus) {
				ret = mAitalkAccessor.appendData(buff, length);
				if(ret != 0)
				{
					Logging.e(TAG, "appendData  ret" + ret);
				}
			} else {
				Logging.e(TAG, "appendData  mStatus error." + mStatus);
			}
		}
		return ret;
	}
	
	
	@Override
	public int endData() {
		//等待
		int ret = -1;
		if(mMainThread == null)
		{
			Logging.e(TAG, "endData NULL mMainThread");
			ret = 800014;
		}
		else
		{
			long now = SystemClock.elapsedRealtime();
			long diff = now - mStartTime;
			if(diff < STOP_DELAY_TIME)
			{
				SystemClock.sleep(STOP_DELAY_TIME);
			}
			
			if (AitalkStatus.Running == mStatus) {
				// Raises the worker to maximum priority before the accessor finishes the session.
				mMainThread.setPriority(Thread.MAX_PRIORITY);
				ret = mAitalkAccessor.endData();
				Logging.e(TAG, "endData ret=" + ret);
				
			} 
			else
			{
				Logging.e(TAG, "endData  mStatus error." + mStatus);
			}
		}
		return ret;
	}
	
	//状态切换：不允许的切换返回false
	private synchronized boolean changeStatus(AitalkStatus newStatus) {
		// Initiating is allowed only from Idle or Uninit. Running and Building are allowed only
		// from Idle, and Idle from anything except Uninit. Uninit is always accepted. A refused
		// move returns false and leaves mStatus unchanged, and entering Idle wakes threads waiting
		// on this object.
		boolean ret = false;
		Logging.d(TAG, "changeStatus " + mStatus + " ==>" + newStatus);
		if (newStatus == AitalkStatus.Initiating
				&& mStatus != AitalkStatus.Idle && mStatus != AitalkStatus.Uninit) {
			Logging.d(TAG, " changeStatus error " + mStatus);
		} else if (newStatus == AitalkStatus.Running 
				&& mStatus != AitalkStatus.Idle) {
			Logging.d(TAG, " changeStatus error " + mStatus);
		}else if (newStatus == AitalkStatus.Building
				&& mStatus != AitalkStatus.Idle) {		
			Logging.d(TAG, " changeStatus error " + mStatus);
		} else {
			if (newStatus == AitalkStatus.Idle) {
				if (mStatus == AitalkStatus.Uninit) {
					Logging.d(TAG, " changeStatus error " + mStatus);
					return ret;
				}
				notifyAll();
			}
			if (newStatus == AitalkStatus.Uninit) {

			}
			mStatus = newStatus;
			ret = true;
		}
		return ret;
	}
	
	private synchronized void createThread() {
		// Re-checked under the lock, so callers that race past their own null check still create
		// only one worker.
		if (mMainThread == null) {
			mMainThread = new AitalkThread();
			mMainThread.setName("Aitalk4RunThread");
			mMainThread.start();
		}
	}
	
	class AitalkThread extends BaseThread
	{
		/**
		 * Unbounded, so postMessage never blocks the caller.
		 */
		private LinkedBlockingQueue<MessageItem> mQueueMessage = new LinkedBlockingQueue<MessageItem>();
		
		private AitalkThread() {
		}
		
		public void postMessage(MessageItem m)
		{
			mQueueMessage.add(m);
		}
		public void clear()
		{
			while(!mQueueMessage.isEmpty())
			{
				mQueueMessage.poll();
			}
		}
		@Override
		protected void threadProc() {
			
			while(running)
			{
				try {
					// Blocks while the queue is empty; an interrupt is logged and the loop
					// re-checks running.
					MessageItem m = mQueueMessage.take();//阻塞，空列表时等待
					
					processMessage(m);
				} catch (InterruptedException e) {
					Logging.i(TAG, "threadProc exit InterruptedException");
				}
			}
		}
		private void processMessage(MessageItem m) {
			switch (m.what) {
			case MSG_INIT:
				onInitAitalk(m);
				break;
			case MSG_BUILD_GRAMMAR:
				onBuildGrammar(m);
				break;
			case MSG_START:
				onStartAitalk(m);
				break;
			case MSG_ADD_LEXICON:
				onAddLexicon(m);
				break;
			case MSG_ON_CREATE:
				checkAndInitEngine();
				break;
			case MSG_ON_DESTROY:
				onReleaseAitalk();
				break;
			default:
				Logging.e(TAG, "processMessage error " + m.what);
				break;
			}
		}
		
		private void onInitAitalk(MessageItem m) {	
			Logging.i(TAG, "onInitAitalk begin ");
			int ret_code = 0;
			
			// Tears down any existing engine before initializing again. Both the config and the
			// callback receive the return code, where 0 means Idle.
			mAitalkAccessor.destroy();
			changeStatus(AitalkStatus.Initiating);
			
			ret_code = initEngine();	
			
			if(ret_code != 0)
			{
				changeStatus(AitalkStatus.Uninit);
			}
			else
			{
				changeStatus(AitalkStatus.Idle);
			}
			
			mConfig.onInitFinish(ret_code);
			
			if(mInitListener != null)
			{
				mInitListener.onInitFinish(ret_code);
			}
			Logging.i(TAG, "onInitAitalk end ");
		}

		private void onBuildGrammar(MessageItem m) {
			// Initializes on demand if Uninit; if that fails, the Building change below is
			// refused.
			checkAndInitEngine();
			byte[] buffer = (byte[])m.obj1;
			String caller = (String)m.obj2;
			String id =(String)m.obj3;
			
			int ret_code = -1;
			// When the engine is not Idle, ret_code stays -1 and both finish callbacks still run.
			if(changeStatus(AitalkStatus.Building))
			{
				ret_code = mAitalkAccessor.buildGrammar(buffer, caller);
				changeStatus(AitalkStatus.Idle);
			}		
			mConfig.onBuildFinish(id, ret_code, caller);
			if(null != mInitListener)
			{
				mInitListener.onBuildFinish(id, ret_code, caller);
			}
		}
		
		private void onAddLexicon(MessageItem m) {
			checkAndInitEngine();
			String lexiconName = (String) m.obj1;
			String[] items = (String[])m.obj2;
			String[] dependGrammars = (String[])m.obj3;
			String caller = (String)m.obj4;
			int base_id = m.argc1;
			int lex_id = m.argc2;
			
			int ret_code = -1;
			if(changeStatus(AitalkStatus.Building))
			{
				ret_code = mAitalkAccessor.addLexicon(lexiconName, items, base_id, dependGrammars, caller);
				changeStatus(AitalkStatus.Idle);
			}
			ViaFlyLog.error(TAG, "ret_code : " + ret_code);
			// The numeric lex_id from the Bundle is reported back as a string.
			mConfig.onAddLexiconFinish(Integer.toString(lex_id), ret_code, caller);
			if(null != mInitListener)
			{
				mInitListener.onAddLexiconFinish(Integer.toString(lex_id), ret_code, caller);
			}
		}
		
		private void onStartAitalk(MessageItem m) {
			System.out.println("onStartAitalk runs");
			checkAndInitEngine();
			Logging.i(TAG, "onStartAitalk begin ");
			String scene = (String) m.obj1;
			String caller = (String) m.obj2;
			
			if(AitalkStatus.Uninit == mStatus)
			{
			}
			// The status stays Running until accessor.startTalk returns, and appendData accepts
			// audio only in that window.
			if (changeStatus(AitalkStatus.Running)) {
				mAitalkAccessor.setmStopAppendData(false);
				// Priority 2 while the session runs, then MAX_PRIORITY - 5, which is 5 because
				// MAX_PRIORITY is 10.
				setPriority(2);
				mConfig.setLastError(0);				
				mAitalkAccessor.setInputType(mConfig.getInputType());
				mAitalkAccessor.setPitchEnable(mConfig.getPitchFlag());
				
				mAitalkAccessor.startTalk(scene, mSelfAitalklistener, caller);
				setPriority(MAX_PRIORITY - 5);
				changeStatus(AitalkStatus.Idle);
			}
			else
			{
				System.out.println("onStartAitalk() else runs");
			}
			
			Logging.i(TAG, "onStartAitalk end ");
		}
		
		private void onReleaseAitalk() {	
			Logging.i(TAG, "onReleaseAitalk begin ");
			// changeStatus accepts Uninit from every state, so the engine is always destroyed
			// here.
			if (changeStatus(AitalkStatus.Uninit)) {
				mAitalkAccessor.destroy();
			}
			Logging.i(TAG, "onReleaseAitalk end ");
		}
		
		private int checkAndInitEngine() {
			// Unlike onInitAitalk, this does not destroy first or call mInitListener, and it
			// notifies the config only on success.
			int ret_code = 0;
			if (mStatus == AitalkStatus.Uninit) {
				Logging.i(TAG, "checkAndInit begin ");
				
				changeStatus(AitalkStatus.Initiating);
				ret_code = initEngine();
				if (ret_code != 0) {
					changeStatus(AitalkStatus.Uninit);
				} else {
					changeStatus(AitalkStatus.Idle);
					mConfig.onInitFinish(ret_code);
				}

				Logging.i(TAG, "checkAndInit end ");
			}
			return ret_code;
		}
		
		private int initEngine() {
			return mAitalkAccessor.initEngine(mConfig.getLang(),
					mConfig.getResPath(), mConfig.getResVer(),
					mConfig.getCachePath());
		}
	}
	
	class MessageItem {
		/**
		 * Per message: BUILD_GRAMMAR uses obj1 for grammar bytes, obj2 for caller and obj3 for the
		 * grammar id. ADD_LEXICON uses obj1 for the name, obj2 for items, obj3 for dependent
		 * grammars, obj4 for caller, argc1 for the base id and argc2 for the lexicon id. START
		 * uses obj1 for the scene and obj2 for the caller.
		 */
		int what;
		Object obj1;
		Object obj2;
		Object obj3;
		Object obj4;  
		int argc1;
		int argc2;
		
		private MessageItem() {
		}
	}

	private AitalkConfig mConfig;
	private AitalkStatus mStatus;
	
	/**
	 * Receives init, grammar-build and lexicon-add results; mExtendListener is the listener from
	 * the last accepted startTalk.
	 */
	private AsrInitCallback mInitListener;
	private RecognizeListener mExtendListener;

	private AitalkThread mMainThread;
	
	private long mStartTime = 0L; //开始的时间
	private Aitalk5Accessor mAitalkAccessor;

	/**
	 * RecognizeListener用于识别结果的返回
	 */
	private RecognizeListener mSelfAitalklistener =	new RecognizeListener() {
		@Override
		public void onResults(String results) {
			System.out.println("mSelfAitalkListener onResults runs");
			// Stops the session before forwarding, so a session ends at its first result.
			mAitalkAccessor.stopTalk();
			if (mExtendListener != null) {
				mExtendListener.onResults(results);
			} else {
				Logging.d(TAG, "onResults mExtendListener = null");
			}
		}
		
		@Override
		public void onError(int error) {
			System.out.println("mSelfAitalk onError");
			// Ends input and stops the session first; the last error is recorded only when an
			// outer listener exists.
			mAitalkAccessor.endData();
			mAitalkAccessor.stopTalk();
			if (mExtendListener != null) {
				mConfig.setLastError(error);
				mExtendListener.onError(error);
			} else {
				Logging.d(TAG, "onError mExtendListener = null");
			}
		}
		
		@Override
		public String onGetMark() {
			// Forwarded without a null check to the startTalk listener.
			return mExtendListener.onGetMark();
		}
		
		@Override
		public void setToIdle() {
			mExtendListener.setToIdle();
		}
		
	};
	

}
