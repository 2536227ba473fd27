/*
 * Process-wide facade that answers SIM questions by delegating to a primary adapter and, when the
 * primary throws, retrying the same query on a default adapter. createInstance must run before
 * getInstance returns anything but null; later calls to it replace both adapters, and setISimInfo
 * can swap the primary alone. Raw adapter values become higher-level answers here: the HNI string
 * is split into MCC and MNC, the MNC picks a SimType and a display name, and the platform SIM
 * state integer is collapsed into a SimState. Reading the IMSI also stores it in a persistent
 * setting that SimInfoManagerImpl compares against.
 */
package com.iflytek.base.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.base.setting.IflyBlcSetting;
import com.iflytek.viafly.util.LogUtil;
import com.iflytek.yd.system.SimState;
import com.iflytek.yd.system.SimType;

public final class SimInfoHelper {
	private static volatile SimInfoHelper mInstance;
	private final static String TAG = "SimInfoHelper";
	/** The name given to a card of no known carrier. */
	static final String UNKNOWN_OPERATOR_NAME = "未知";

	/**
	 * Primary adapter; every query goes here first.
	 */
	private ISimInfoAdaptation mSimInfo;
	/**
	 * Fallback adapter used only after the primary throws; exceptions it throws in turn reach the
	 * caller unless the calling method catches them.
	 */
	private ISimInfoAdaptation mDefaultSimInfo;

	public static SimInfoHelper createInstance(Context context,
			ISimInfoAdaptation firstSimInfo, ISimInfoAdaptation defaultSimInfo) {
		// Double-checked locking on the volatile field; init still runs on every call, so the
		// newest adapters replace the old ones even when the instance already exists.
		if (mInstance == null) {
			synchronized (SimInfoHelper.class) {
				if (mInstance == null) {
					mInstance = new SimInfoHelper(
							context.getApplicationContext(), firstSimInfo,
							defaultSimInfo);
				}
			}
		}
		mInstance.init(context.getApplicationContext(), firstSimInfo,
				defaultSimInfo);
		return mInstance;
	}

	public static SimInfoHelper getInstance() {
		return mInstance;
	}

	private SimInfoHelper() {
	}

	private SimInfoHelper(Context context, ISimInfoAdaptation firstSimInfo,
			ISimInfoAdaptation defaultSimInfo) {
		init(context, firstSimInfo, defaultSimInfo);
	}

	private void init(Context context, ISimInfoAdaptation firstSimInfo,
			ISimInfoAdaptation defaultSimInfo) {
		mSimInfo = firstSimInfo;
		mDefaultSimInfo = defaultSimInfo;

	}

	public boolean isDoubleCard() {
		return mSimInfo.isDoubleCard();
	}

	/**
	 * 获取IMEI码 IMEI即International Mobile Equipment Identity （国际移动设备身份码），
	 * 是由15位数字组成的”电子串号”，它与每台手机一一对应，而且该码是全世界唯一的。
	 */
	public String getIMEI() {
		// A null from the primary is returned as is; only an exception sends the query to the
		// default adapter.
		try {
			return mSimInfo.getDeviceId(SimCard.first);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mDefaultSimInfo.getDeviceId(SimCard.first);
	}

	/**
	 * 获取IMEI码
	 * 
	 * @param from
	 *            表示从哪个sim卡获取
	 */
	public String getIMEI(SimCard from) {
		try {
			return mSimInfo.getDeviceId(from);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mDefaultSimInfo.getDeviceId(from);
	}

	/**
	 * 获取IMSI IMSI(International Mobile Subscriber Identification Number)
	 * ，是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息。
	 * 
	 * @param from
	 *            表示从哪个sim卡获取，如果是空，表示从first开始取 IMSI由MCC、MNC组成，其中MCC为移动国家号码，由3位数字组成，唯一地识别移动客户所属的国家，我国为460；
	 *            MNC为网络id，由2位数字组成， 用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01；MSIN为移动客户识别码，采用等长11位数字构成。
	 *            唯一地识别国内GSM移动通信网中移动客户。所以要区分是移动还是联通，只需取IMSI中的MNC就可以。
	 */
	public String getIMSI(SimCard from) {
		// A null card means the first card.
		if (from == null) {
			from = SimCard.first;
		}

		try {
			String imsi = mSimInfo.getSubscriberId(from);
			// Only a non-null IMSI is saved, so the stored last IMSI keeps its previous value when
			// the adapter reports none; the save sits inside the try, so a failure while saving
			// also falls through to the default adapter, whose result is not saved.
			if (!(imsi == null)) {
				IflyBlcSetting.getInstance().setSetting(
						"BLC_SETTING_PREIFLY_LAST_IMSI", imsi);
			}
			return imsi;

		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mDefaultSimInfo.getSubscriberId(from);
	}

	/**
	 * 获取sim卡的归属地编码（MCC+MNC）
	 * 
	 * @param from
	 *            表示从哪个sim卡获取，如果是空，表示从first开始取
	 * @return 归属地编码，获取失败时为空字符串
	 */
	public String getHNI(SimCard from) {
		if (from == null) {
			from = SimCard.first;
		}

		// Stays empty when the lookup throws, including from the default adapter, but may be null
		// if an adapter returns null.
		String hni = "";
		try {
			hni = getSimOperator(from);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return hni;
	}

	private String getSimOperator(SimCard simCard) {
		try {
			return mSimInfo.getSimOperator(simCard);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mDefaultSimInfo.getSimOperator(simCard);
	}

	/**
	 * 通过归属地编码，获取MCC段，表示国家编码。 MCC是Mobile Country Code
	 * 的简称，意思是移动国家码，中国为460，国家码由三位数字组成，每一个国家均有唯一的国家码。
	 * 中国的MCC+MNC区别 中国的MCC+MNC代码(IMSI) 46000 中国移动 46002 中国移动 46007 中国移动
	 * 46001 中国联通 46006 中国联通 46003 中国电信 46005 中国电信
	 * 
	 * @param from
	 *            表示从哪个sim卡获取
	 * @return 移动设备国家代码,例如CHINA的代码为460
	 */
	public String getMCC(SimCard from) {
		String mcc = "";
		try {
			String hni = getHNI(from);
			// Needs at least five characters: "46001" gives MCC "460", while a shorter or null
			// value gives an empty string.
			if (hni != null && hni.length() >= 5) {
				mcc = hni.substring(0, 3);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mcc;
	}

	/***
	 * 通过归属地编码，获取MNC段，表示移动网络编码。 MNC是Mobile Network Code
	 * 的简称，意思是移动网号，中国移动为00，中国联通为01。一般的运营商具有固定的MCC+MNC，
	 * 所以可以通过运营商代码（MCC+MNC，SIM卡的前五位）对手机运营商进行区分。
	 * 
	 * 中国的MCC+MNC区别 中国的MCC+MNC代码(IMSI) 46000 中国移动 46002 中国移动 46007 中国移动
	 * 46001 中国联通 46006 中国联通 46003 中国电信 46005 中国电信
	 * 
	 * @param from
	 *            表示从哪个sim卡获取
	 * @return 移动网络代码,例如中国移动为00
	 */
	public String getMNC(SimCard from) {
		String mnc = "";

		try {
			String simOperator = getHNI(from);
			if (simOperator != null && simOperator.length() >= 5) {
				// Takes exactly two digits after the MCC: "46001" gives "01", and a six-digit
				// value such as "310260" gives "26".
				mnc = simOperator.substring(3, 5);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mnc;
	}

	public SimType getSimType(SimCard from) {
		SimType st = SimType.Unknown;
		String mnc = getMNC(from);

		// An empty or unmatched MNC, such as the empty string returned for a missing card, leaves
		// SimType.Unknown.
		if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc))
			st = SimType.China_Mobile;
		else if ("01".equals(mnc) || "06".equals(mnc))
			st = SimType.China_Unicom;
		else if ("03".equals(mnc) || "05".equals(mnc))
			st = SimType.China_Telecom;

		return st;
	}

	public String getSimOperatorName(SimCard from) {
		// Any SimType outside the three matched branches, including Unknown, keeps
		// UNKNOWN_OPERATOR_NAME, which SimInfoManagerImpl tests to decide whether to try the
		// second card.
		String name = UNKNOWN_OPERATOR_NAME;

		SimType st = getSimType(from);
		if (st == SimType.China_Mobile) {
			name = "中国移动";
		} else if (st == SimType.China_Unicom) {
			name = "中国联通";
		} else if (st == SimType.China_Telecom) {
			name = "中国电信";
		}
		return name;
	}

	public int getNetWorkType(SimCard fromWhichSimCard) {
		// A null card returns 0, the platform NETWORK_TYPE_UNKNOWN value, without asking either
		// adapter.
		int type = 0;
		if (fromWhichSimCard == null)
			return type;
		try {
			return mSimInfo.getNetWorkType(fromWhichSimCard);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mDefaultSimInfo.getNetWorkType(fromWhichSimCard);
	}

	/**
	 * 获取sim卡状态
	 * @param from 表示从哪个sim卡获取
	 * @return Sim卡状态的枚举值
	 */
	public SimState getSimState(SimCard from) {
		// A null card yields UNKNOWN, which isSimReady treats as present.
		if (from == null)
			return SimState.UNKNOWN;

		SimState iSimCardStatus = SimState.UNKNOWN;

		try {

			int simState = getSimStatus(from);
			// Locked states (network, PUK, PIN) count as READY because a card is present;
			// SIM_STATE_UNKNOWN is treated as ABSENT, and any other value leaves UNKNOWN.
			switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				iSimCardStatus = SimState.ABSENT;
				break;

			case TelephonyManager.SIM_STATE_READY:
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				iSimCardStatus = SimState.READY;
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				iSimCardStatus = SimState.ABSENT;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return iSimCardStatus;
	}

	/**
	 * Package-private so SimInfoManagerImpl can read the raw platform state integer without the
	 * SimState mapping.
	 */
	int getSimStatus(SimCard from) {
		try {
			return mSimInfo.getSimState(from);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return mDefaultSimInfo.getSimState(from);
	}

	/**
	 * 判断是否存在sim卡
	 */
	public boolean isSimReady(SimCard from) {
		// Anything but ABSENT counts, so UNKNOWN from a null card or an unmapped platform state
		// returns true.
		return getSimState(from) != SimState.ABSENT;
	}

	/**
	 * 判断是否存在sim卡，兼容双卡和单卡
	 */
	public boolean isSimReady() {
		// Single-card adapters are asked only about the first slot.
		if (!isDoubleCard()) {
			return isSimReady(SimCard.first);
		} else {
			return isSimReady(SimCard.first) || isSimReady(SimCard.second);
		}
	}

	/**
	 * 获取系统拨打电话对应的sim卡
	 */
	public SystemSettings getSystemCallSetting() {
		return mSimInfo.getSystemCallSetting();
	}

	/**
	 * 获取系统发消息对应的sim卡
	 */
	public SystemSettings getSystemSmsSetting() {
		return mSimInfo.getSystemSmsSetting();
	}

	/**
	 * 判断是否与系统设置一致,仅仅在双卡，并且双卡都在的时候成立
	 */
	public boolean isSameAsSystemSettings() {
		if (!isDoubleCard())
			return false;

		// Both cards must be present as well as the adapter agreeing with system settings.
		return mSimInfo.isSameAsSystemSettings() && isSimReady(SimCard.first)
				&& isSimReady(SimCard.second);
	}

	/**
	 * 如果为双卡，两张卡都在，但与系统设置不一致，需要显示用户使用的卡
	 */
	public boolean needshowMySettings() {

		if (!isDoubleCard())
			return false;

		// Needs a double-card adapter, both cards present and the settings check false; since
		// isSameAsSystemSettings repeats the presence checks, this reduces to the adapter
		// reporting a mismatch.
		return !isSameAsSystemSettings() && isSimReady(SimCard.first)
				&& isSimReady(SimCard.second);
	}

	public void setISimInfo(ISimInfoAdaptation simInfo) {
		// A null argument is ignored, leaving the current primary adapter in place.
		if (simInfo != null)
			mSimInfo = simInfo;
	}
}
