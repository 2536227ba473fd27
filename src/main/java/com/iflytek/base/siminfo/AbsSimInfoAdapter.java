/*
 * Base adapter defaults: system call and SMS settings both report the first card, and
 * isSameAsSystemSettings returns false.
 */
package com.iflytek.base.siminfo;

public abstract class AbsSimInfoAdapter implements ISimInfoAdaptation{

	@Override
	public SystemSettings getSystemCallSetting() {
		return SystemSettings.first;
	}

	@Override
	public SystemSettings getSystemSmsSetting() {
		return SystemSettings.first;
	}

	@Override
	public boolean isSameAsSystemSettings() {
		return false;
	}

}
