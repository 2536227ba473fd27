/*
 * Device helpers: a check of the model name against two fixed names, where a null or empty model
 * yields false, and a constant sample rate.
 */
package unnamed;

import android.text.TextUtils;

public final class DeviceUtil {

	public static final boolean isSpecialDevice() {
		String mDeviceModel = LockerHelper2.getDeviceModel();
		if (!TextUtils.isEmpty(mDeviceModel)) {
			if (mDeviceModel.equals("HUAWEI P7-L05") || mDeviceModel.equals("M351")) {
				return true;
			}
		}
		return false;
	}
	
	public static final int getSampleRate() {
		return 12800;
	}
}
