/*
 * Adapts SimInfoHelper to the SimInfoManager base class as a lazily created singleton, answering
 * each single-value query from the first card and falling back to the second when the first gives
 * nothing usable. It captures SimInfoHelper.getInstance() at construction, so
 * SimInfoHelper.createInstance must already have run; otherwise the helper field is null. The IMSI
 * query also records in a persistent setting whether the subscriber changed.
 */
package com.iflytek.base.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.base.setting.IflyBlcSetting;
import com.iflytek.yd.system.SimInfoManager;

public class SimInfoManagerImpl extends SimInfoManager {
	private static SimInfoManagerImpl mInstance;
	private SimInfoHelper mSimInfoHelper;

	private SimInfoManagerImpl(Context context) {
		super(context);
		mSimInfoHelper = SimInfoHelper.getInstance();
	}

	public static synchronized SimInfoManagerImpl getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SimInfoManagerImpl(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public String getIMSINumber() {
		// Read before calling getIMSI, because getIMSI overwrites this stored value with the
		// current non-null IMSI; reading afterwards would compare the new IMSI with itself.
		String lastIMSI = IflyBlcSetting.getInstance().getString(
				"BLC_SETTING_PREIFLY_LAST_IMSI");

		String nowIMSI = mSimInfoHelper.getIMSI(com.iflytek.base.siminfo.SimCard.first);

		if (nowIMSI == null)
			nowIMSI = mSimInfoHelper
					.getIMSI(com.iflytek.base.siminfo.SimCard.second);

		// With no stored IMSI the flag is false; otherwise any difference, including a null
		// current IMSI, sets it true.
		if (lastIMSI != null && !lastIMSI.equals(nowIMSI)) {
			IflyBlcSetting.getInstance().setSetting(
					"BLC_SETTING_PREIFLY_IMSI_CHANGED", true);
		} else
			IflyBlcSetting.getInstance().setSetting(
					"BLC_SETTING_PREIFLY_IMSI_CHANGED", false);

		return nowIMSI;
	}

	@Override
	public int getSimState() {
		int state = mSimInfoHelper.getSimStatus(SimCard.first);
		// Falls back when the first slot reports SIM_STATE_UNKNOWN or SIM_STATE_ABSENT.
		if (state == TelephonyManager.SIM_STATE_UNKNOWN
				|| state == TelephonyManager.SIM_STATE_ABSENT) {
			state = mSimInfoHelper.getSimStatus(SimCard.second);
		}
		return state;
	}

	@Override
	public String getDeviceId() {
		String deviceId = "";
		try {
			deviceId = mSimInfoHelper.getIMEI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	@Override
	public String getSimOperator() {
		String simOperator = mSimInfoHelper.getHNI(SimCard.first);
		if (TextUtils.isEmpty(simOperator)) {
			simOperator = mSimInfoHelper.getHNI(SimCard.second);
		}
		return simOperator;
	}

	@Override
	public String getSimOperatorName() {
		String networkOperator = mSimInfoHelper.getSimOperatorName(SimCard.first);
		// The helper names an unknown or absent card UNKNOWN_OPERATOR_NAME rather than returning an
		// empty name.
		if (TextUtils.isEmpty(networkOperator) || SimInfoHelper.UNKNOWN_OPERATOR_NAME.equals(networkOperator)) {
			networkOperator = mSimInfoHelper.getSimOperatorName(SimCard.second);
		}
		return networkOperator;
	}

	@Override
	public String getNetworkOperatorName() {
		String mnc = mSimInfoHelper.getMNC(SimCard.first);
		// Yields the two-digit MNC from the first card, or from the second when the first one's is
		// empty.
		if (TextUtils.isEmpty(mnc)) {
			mnc = mSimInfoHelper.getMNC(SimCard.second);
		}
		return mnc;
	}

}
