/*
 * Follows phone-state broadcasts and keeps the current call state and incoming number in static
 * fields that other code reads through the public getters. When the phone leaves idle by ringing
 * or going off-hook, the locker is released with falseUnlock. When it returns to idle from either
 * of those states, falseLock is called. Any other state string is ignored.
 */
package com.iflytek.lockscreen.base.call;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.iflytek.lockscreen.AbsBroadcastReceiver;

import unnamed.LockerServiceHelper;
import unnamed.ViaFlyLog;

/**
 * Description: 监听打电话、电话挂断<br>
 */
public class LockCallReceiver extends AbsBroadcastReceiver {
	/**
	 * Volatile so threads reading the static getters see the latest broadcast's values.
	 */
	private static volatile String phoneNumber = null;
    private static volatile CallState callState = CallState.idle;
	
	
	public enum CallState {
		idle, offhook, ringing
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);  
		ViaFlyLog.error("LockCallReceiver", "onReceiveHandle state = " + state);
		if (null != state) {
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				// Only a change out of idle triggers falseUnlock, so ringing followed by off-hook
				// triggers it once.
				if (getCallState() == CallState.idle) {
					LockerServiceHelper.falseUnlock(context);
				} 
				setCallState(CallState.ringing);
				setPhoneNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
				ViaFlyLog.error("LockCallReceiver", "onReceiveHandle mPhoneNumber = " + getPhoneNumber());
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				if (getCallState() == CallState.idle) {
					LockerServiceHelper.falseUnlock(context);
				} 
				setCallState(CallState.offhook);
			} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				if (getCallState()== CallState.offhook || getCallState() == CallState.ringing) {
					LockerServiceHelper.falseLock(context);
				}
				setCallState(CallState.idle);
			}
		}
	}

	public static CallState getCallState() {
		return callState;
	}

	private static void setCallState(CallState callState) {
		LockCallReceiver.callState = callState;
	}

	public static String getPhoneNumber() {
		return phoneNumber;
	}

	private static void setPhoneNumber(String phoneNumber) {
		LockCallReceiver.phoneNumber = phoneNumber;
	}	
	
}
