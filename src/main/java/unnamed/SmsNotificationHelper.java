package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.lockscreen.base.call.LockSmsReceiver;

import java.lang.ref.WeakReference;

/**
 * 处理是否要弹出信息通知，若弹出则弹出通知
 */
public class SmsNotificationHelper {

	private static final String TAG = "SmsNotificationHelper";
	
	private Context context;
	/**
	 * Static, so every instance shares it. It holds the date of the newest message already
	 * handled. Only a strictly newer date gives a notification, and the starting value 0 lets any
	 * first message through.
	 */
	private static long latestSmsTime = 0;
	
	private static final Uri SMS_URI = Uri.parse("content://sms/");
	private SmsObserver smsObserver;
	private LockSmsReceiver smsReceiver;
	
	private HandlerThread handlerThread;
	private SmsHandler handler;
	
	public SmsNotificationHelper(Context context) {
		this.context = context;
		//注意需要首先初始化此变量为最近一条消息的时间，避免旧消息被收到
		loadLatestSmsTime();
		// The handler must exist before registerSmsObserver, because SmsObserver passes it to
		// ContentObserver and posts to it from onChange.
		startHandlerThread();
		registerSmsObserver();
		registerSmsReceiver();
	}
	
	/**
	 * Only the first row of the unread query is read and treated as the newest. With a null or
	 * empty cursor, latestSmsTime keeps its current value.
	 */
	private void loadLatestSmsTime() {
		Cursor cursor = SmsReader.queryUnreadSms(context);//获取未读短信
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
	    	long date = cursor.getLong(cursor.getColumnIndex("date"));
	    	latestSmsTime = date;
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	private void startHandlerThread() {
		handlerThread = new HandlerThread("SmsNotificationHelper_HandlerThread");
		handlerThread.start();
		handler = new SmsHandler(handlerThread.getLooper(), this);
	}
	
	private void registerSmsObserver() {
		smsObserver = new SmsObserver();
		context.getContentResolver().registerContentObserver(SMS_URI, true, smsObserver);
	}
	
	/** 注册广播接收器接收广播 */
	private void registerSmsReceiver() {
		smsReceiver = new LockSmsReceiver();
		IntentFilter filter = new IntentFilter();
		// Integer.MAX_VALUE asks for the highest priority among receivers of these actions.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.addAction("android.provider.Telephony.GSM_SMS_RECEIVED");
		context.registerReceiver(smsReceiver, filter);
	}
	
	/** 处理短信收件箱的改变 */
	private void handleInboxChange() {
		// Runs on the handler thread through message 4097, so it never overlaps this instance's
		// pushSmsNotification.
		ViaFlyLog.debug(TAG, "handleInboxChange");
        Cursor cursor = SmsReader.queryUnreadSms(context);//获取未读短信
        if (cursor != null && cursor.getCount() > 0) {
        	cursor.moveToNext();
        	long date = cursor.getLong(cursor.getColumnIndex("date"));
        	ViaFlyLog.debug(TAG, "handleInboxChange date = " + date + " mLatestSmsTime = " + latestSmsTime + " count = " + cursor.getCount() + " curtime = " + System.currentTimeMillis());
        	//只能对较新的短信有反应，老短信忽略掉
        	if (date > latestSmsTime) {
        		//记录最新的短信记录时间
        		latestSmsTime = date;
            	// latestSmsTime has already advanced here, so a message that arrives while the
            	// locker is not showing is never notified later.
            	if (isLockerShowingState()) { //为弹出通知的状态
            		//获取信息信息
            		String smsAddress = cursor.getString(cursor.getColumnIndex("address"));
            		String body = cursor.getString(cursor.getColumnIndex("body"));
            		String threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
            		ViaFlyLog.error(TAG, "NewUnreadSms smsAddress = " + smsAddress + " body = " + body + " threadId = " + threadId);
            		// The tap intent is built from threadId here. pushSmsNotification reuses the
            		// intent of the incoming NotificationMessage instead.
            		postNotification(smsAddress,body, createContentIntent(threadId));
            	}
        	}
        }
        if (cursor != null) {
        	cursor.close();
        }
	}
	
    /**
     * 判断是否为弹出通知的状态
     * 
     * @return
     */
	private boolean isLockerShowingState() {
		//用户设置中有新短信显示
		if (LockerHelper.BasePrefs.getBooleanSetting("IS_SHOW_INFORMATION")) {
			//锁屏处于锁定或假解锁状态
			LockerService.LockerStatus lockerStatus = LockerService.getInstance().getLockerStatus();
			ViaFlyLog.debug(TAG, "isShowNotificationState lockerStatus = " + lockerStatus);
			// Any other status, or IS_SHOW_INFORMATION turned off, gives false.
			if (lockerStatus == LockerService.LockerStatus.Locked || lockerStatus == LockerService.LockerStatus.FalseUnlocked) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 服务收到短信广播需要处理是否到达条件，若到达则加入队列后提醒LockerService去绘制信息
	 *
	 * @param nMsg
	 */
	public void handleSmsNotification(NotificationMessage nMsg) {
		ViaFlyLog.error(TAG, "handleSmsNotification");
		// Only queues work. The query and the posting happen on the handler thread, so this may be
		// called from any thread.
		Message msg = handler.obtainMessage(4098, nMsg);
    	msg.sendToTarget();
	}
	
	/**
	 * 处理新短信消息通知
	 *
	 * @param nMsg
	 */
	private void pushSmsNotification(NotificationMessage nMsg) {
		// There is no locker-state check here, unlike handleInboxChange. Both paths compare
		// against latestSmsTime strictly, so a message with the same date is posted only once.
		Cursor cursor = SmsReader.queryUnreadSms(context);//获取未读短信
		//若数据库能读到消息，则使用数据库读到的
        if (cursor != null && cursor.getCount() > 0) {
        	cursor.moveToNext();
        	long date = cursor.getLong(cursor.getColumnIndex("date"));
        	ViaFlyLog.debug(TAG, "pushSmsNotification date = " + date + " mLatestSmsTime = " + latestSmsTime + " count = " + cursor.getCount() + " curtime = " + System.currentTimeMillis());
        	//只能对较新的短信有反应，老短信忽略掉
        	if (date > latestSmsTime) {
        		//记录最新的短信记录时间
        		latestSmsTime = date;
        		//获取信息信息
        		String smsAddress = cursor.getString(cursor.getColumnIndex("address"));
        		String body = cursor.getString(cursor.getColumnIndex("body"));
        		String threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
        		ViaFlyLog.error(TAG, "NewUnreadSms smsAddress = " + smsAddress + " body = " + body + " threadId = " + threadId);
        		postNotification(smsAddress,body, nMsg.getContentIntent());
        	}
        }else {
        	//若数据库读不到，则使用广播接收器缓存的短信
        	SmsMessage sms = smsReceiver.takeMessage();
        	// The receiver's message is used only when the unread query returns nothing, and it
        	// passes the same date check.
        	if(sms != null){
    			long time = sms.getTimestampMillis();
    			ViaFlyLog.debug(TAG, "pushSmsNotification date = " + time + " mLatestSmsTime = "
    					+ latestSmsTime + " count = " + (cursor != null ? cursor.getCount() : 0) + " curtime = "
    					+ System.currentTimeMillis());
    			//只能对较新的短信有反应，老短信忽略掉
            	if (time > latestSmsTime) {
            		//记录最新的短信记录时间
            		latestSmsTime = time;
            		//获取信息信息
            		String smsnum = sms.getOriginatingAddress();
            		String content = sms.getMessageBody();
            		ViaFlyLog.error(TAG, "handleSmsNotification smsnum = " + smsnum + " content = " + content);
            		postNotification(smsnum, content, nMsg.getContentIntent());
            	}
        	}
        	
        }
        if (cursor != null) {
        	cursor.close();
        }
	}
	
	/**
	 * 获取第三方调用该短信内容时所用的intent
	 * 
	 * @param threadId
	 * @return
	 */
	private PendingIntent createContentIntent(String threadId) {
		// The brand match ignores case. On every other device the conversation for threadId is
		// opened.
		PendingIntent contentIntent = null;
		//酷派机型单独处理，打开会话列表
		if (Build.BRAND.equalsIgnoreCase("coolpad")) {
			Intent intent = new Intent();
			intent.setClassName("com.android.mms", "com.android.mms.ui.ConversationList");
			// Request code 0 and flags 0 mean that an existing PendingIntent for an equal Intent
			// is returned as it is.
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		} else {
			// A null threadId becomes the literal path segment "null".
			Uri uri = Uri.parse("content://mms-sms/conversations/" + threadId);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}
		return contentIntent;
	}
	
	private void postNotification(String smsAddress, String content, PendingIntent intent) {
    	// Package com.android.mms routes this entry to SmsInformationItem in
    	// NotificationItemFactory.
    	NotificationMessage nMessage = new NotificationMessage("com.android.mms", 123, 0, intent);
    	// Every caller in this class runs on the handler thread, so the contact lookup runs there
    	// too.
    	nMessage.putExtra("name", ContactManager.getInstance(context).lookupContactName(smsAddress));
    	nMessage.putExtra("smsContent", content);
    	//把通知放入通知队列中，然后通知得到绘制
    	NotificationQueue.enqueue(nMessage);
    	// The entry is queued first and the notify comes after, so the entry is present when the
    	// notify is handled.
    	LockerServiceHelper.postNotification(context);
    }
	
	/**
     * 短信消息处理handler
     */
    static class SmsHandler extends Handler {
    	
    	/**
    	 * Set after 4099 quits the looper. Any message delivered after that is ignored.
    	 */
    	private boolean quitting;
    	
    	/**
    	 * Weak, so queued messages and the thread do not keep the helper reachable. A cleared
    	 * reference drops the message.
    	 */
    	private WeakReference<SmsNotificationHelper> helperRef;
		
		public SmsHandler(Looper looper, SmsNotificationHelper helper) {
			super(looper);
			helperRef = new WeakReference<SmsNotificationHelper>(helper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (quitting) { //正在退出，直接退出handler
				return;
			}
			
			SmsNotificationHelper helper = helperRef.get();
			if (helper == null) {
				return;
			}
			
			// 4097 comes from SmsObserver and 4098 from handleSmsNotification. Unknown codes are
			// ignored.
			switch (msg.what) {
			case 4097: //消息收件箱消息改变
				helper.handleInboxChange();
				break;
			case 4098: //处理短信信息
				helper.pushSmsNotification((NotificationMessage)msg.obj);
				break;
			case 4099: //退出
				getLooper().quit();
				quitting = true;
				break;
			default:
				break;
			}
		}
	}
	
	/**
     * 消息接收观察
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver() {
            // Passing handler makes onChange run on the handler thread, so handler must be set
            // before construction.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            ViaFlyLog.debug(TAG, "SmsObserver onChange ");
            // Each change queues its own 4097. Repeats are filtered out by the date check in
            // handleInboxChange.
            handler.sendEmptyMessage(4097);
        }
    }
	
}
