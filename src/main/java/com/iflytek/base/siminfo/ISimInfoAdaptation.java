/*
 * Contract for per-card device, subscriber, operator, network and SIM-state queries plus the
 * system call and SMS card choice, which SimInfoHelper delegates to.
 */
package com.iflytek.base.siminfo;

public interface ISimInfoAdaptation {

	public boolean isDoubleCard();

	public String getDeviceId(SimCard simCard);

	public String getSubscriberId(SimCard simCard);

	public SystemSettings getSystemCallSetting();

	public SystemSettings getSystemSmsSetting();

	public int getNetWorkType(SimCard fromWhichSimCard);

	public String getSimOperator(SimCard from);

	public int getSimState(SimCard from);
	
	public boolean isSameAsSystemSettings();

}
