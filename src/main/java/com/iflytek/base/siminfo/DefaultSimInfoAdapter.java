/*
 * Answers SIM queries for a single-card phone by reading the platform TelephonyManager captured at
 * construction. Each per-card query returns a fixed fallback value for the second card without
 * touching the manager. For the first card, each query catches any exception, logs it and returns
 * that same fallback, so these methods report failure through their fallback value rather than by
 * throwing.
 */
package com.iflytek.base.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.yd.log.Logging;

public class DefaultSimInfoAdapter extends AbsSimInfoAdapter {
	
	private final String TAG = "DefaultSimInfoAdapter";

	protected TelephonyManager mTelephonyManager;
	protected Context mContext;

	/**
	 * The context must not be null; the manager may be null if the service is unavailable, and
	 * each query then keeps its fallback value.
	 */
	public DefaultSimInfoAdapter(Context context) {
		mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		mContext = context;
	}

	@Override
	public boolean isDoubleCard() {
		return false;
	}

	@Override
	public String getDeviceId(SimCard simCard) {
		String deviceId = "";
		if (simCard == SimCard.second)
			return deviceId;
		try {
			if (mTelephonyManager != null)
				deviceId = mTelephonyManager.getDeviceId();
		} catch (Exception e) {
			Logging.d(TAG, "getDeviceId | error", e);
		}
		return deviceId;
	}

	@Override
	public String getSubscriberId(SimCard simCard) {
		String id = "";
		if (simCard == SimCard.second)
			return id;
		try {
			if (mTelephonyManager != null)
				id = mTelephonyManager.getSubscriberId();
		} catch (Exception e) {
			Logging.d(TAG, "getSubscriberId | error", e);
		}
		return id;
	}

	@Override
	public String getSimOperator(SimCard simCard) {
		String simOperator = "";
		if (simCard == SimCard.second)
			return simOperator;
		try {
			if (mTelephonyManager != null)
				simOperator = mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			Logging.d(TAG, "getSubscriberId | error", e);
		}
		return simOperator;
	}

	@Override
	public int getNetWorkType(SimCard simCard) {
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		if (simCard == SimCard.second)
			return networkType;
		// NETWORK_TYPE_UNKNOWN is also returned for the second card and on failure.
		try {
			if (mTelephonyManager != null)
				networkType = mTelephonyManager.getNetworkType();
		} catch (Exception e) {
			Logging.d(TAG, "getNetWorkType | error", e);
		}
		return networkType;
	}

	@Override
	public int getSimState(SimCard simCard) {
		// Starts at SIM_STATE_ABSENT so the second card and a failed call both read as absent,
		// while a missing manager reports SIM_STATE_UNKNOWN instead.
		int simState = TelephonyManager.SIM_STATE_ABSENT;
		if (simCard == SimCard.second)
			return simState;
		try {
			if (mTelephonyManager != null)
				simState = mTelephonyManager.getSimState();
			else
				simState = TelephonyManager.SIM_STATE_UNKNOWN;
		} catch (Exception e) {
			Logging.d(TAG, "getSimState | error", e);
		}
		return simState;
	}
}
