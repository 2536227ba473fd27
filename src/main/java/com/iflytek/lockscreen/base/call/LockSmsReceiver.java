/*
 * Hands the latest received SMS from the broadcast callback to a thread blocked in takeMessage.
 * The receiver parses the message and notifies the shared lock, and takeMessage waits for it,
 * returns it and clears it so it is taken only once.
 */
package com.iflytek.lockscreen.base.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.iflytek.lockscreen.AbsBroadcastReceiver;

import unnamed.ViaFlyLog;

public class LockSmsReceiver extends AbsBroadcastReceiver {
	private SmsMessage message;
	/**
	 * Static, so all instances share one monitor while each keeps its own message field.
	 */
	private static Object lock = new Object();
	String[] actionNames = {"android.provider.Telephony.SMS_RECEIVED","android.provider.Telephony.GSM_SMS_RECEIVED"};
	@Override
	protected void handleReceive(Context context, Intent intent) {
		if(intent != null && intent.getAction() != null){
			String action = intent.getAction();
			ViaFlyLog.debug("LockSmsReceiver", "onReceiveHandle action is "+action);
			synchronized (lock) {
				if(isSmsAction(action)){ 
					Bundle bundle = intent.getExtras();
					if(bundle != null){
						Object[] pdus = (Object[])bundle.get("pdus");
						if(pdus != null && pdus.length > 0){
							try {
								// Only the first PDU is parsed, so later parts of a multi-part
								// message are not kept.
								message = SmsMessage.createFromPdu((byte[])pdus[0]);
								lock.notify();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
					}
				}
			} 
		}else{
			ViaFlyLog.info("LockSmsReceiver", "sms intent is null");
		}
	}

	private boolean isSmsAction(String action){
		if(!TextUtils.isEmpty(action)){
			for(String actionName: actionNames){
				if(action.equalsIgnoreCase(actionName)){
					return true;
				} 
			}
			return false ;
		}
		ViaFlyLog.debug("LockSmsReceiver", "action is null");
		return false;
	}

	// 等待最多3秒取出收到的短信
	public SmsMessage takeMessage(){
		synchronized (lock) {
			// Waits only when nothing is pending and gives up after 3000 ms, returning null if no
			// message came; clearing the field afterwards means each message is returned once.
			if(message == null){
				try {
					lock.wait(3000);
				} catch (InterruptedException e) { 
					e.printStackTrace();
				}
			}
			SmsMessage tempMessage = message;
			message = null;
			return tempMessage;
		} 
	}

	
	 
}
