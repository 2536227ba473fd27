/*
 * Holds the action and extra names that MessagePushHandler and
 * UmengNotificationProxyBroadcastReceiver share, and starts the push service. startPushService
 * does its setup on a new thread each time it is called, so the caller returns at once.
 */
package com.iflytek.iflylocker.business.pushmessage;

import android.content.Context;

import com.umeng.message.PushAgent;

public class MessagePushServiceHelper {
    
    /** 点击推送信息通知*/
    public static final String CLICK_UMENG_PUSH_NOTIFICATION_ACTION = "com.iflytek.lockscreen.CLICK_UMENG_PUSH_NOTIFICATION_ACTION";
    /** 清除推送通知*/
    public static final String CLEAR_UMENG_PUSH_NOTIFICATION_ACTION = "com.iflytek.lockscreen.CLEAR_UMENG_PUSH_NOTIFICATION_ACTION";
    
    public static final String EXTRA_OF_REALINTENT = "realIntent";
    public static final String EXTRA_OF_MSG = "MSG";
    
    /**
     * 启动友盟推送服务
     */
    public static void startPushService(final Context context){
        new Thread(new Runnable() {			
			@Override
			public void run() {
				// 开启友盟推送服务
		        PushAgent pushAgent = PushAgent.getInstance(context);
		        pushAgent.onAppStart();
		        pushAgent.enable();
		        pushAgent.setDebugMode(false);
		        
		        // The handler is registered after the agent is enabled, and each call creates a
		        // new handler instance.
		        MessagePushHandler messageHandler = new MessagePushHandler();
		        pushAgent.setMessageHandler(messageHandler);
			}
		}).start();
    }
}
