package com.iflytek.yd.system;

import android.content.Context;

/**
 * SIM and telephony facts that the environment needs (IMSI, IMEI, operator, SIM state). The
 * device-specific reading is left to a subclass, such as base.siminfo.SimInfoManagerImpl.
 */
public abstract class SimInfoManager {

    protected Context mContext;

    public SimInfoManager(Context context) {
        mContext = context;
    }

    /** IMSI of the card in use, or null. */
    public abstract String getIMSINumber();

    /** A TelephonyManager SIM_STATE_* value. */
    public abstract int getSimState();

    /** IMEI of the device. */
    public abstract String getDeviceId();

    /** MCC+MNC of the SIM, such as "46001". */
    public abstract String getSimOperator();

    public abstract String getSimOperatorName();

    public abstract String getNetworkOperatorName();
}
