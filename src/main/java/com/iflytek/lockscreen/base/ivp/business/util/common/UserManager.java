/*
 * Carries user-level engine settings as private fields fixed at construction: a license string, a
 * resource-check flag, three RAM sizes and two init-state flags. toString is the only reader here.
 */
package com.iflytek.lockscreen.base.ivp.business.util.common;

/**
 * 用户基础参数提取
 * 
 * user manager
 */
public final class UserManager {

	private String mLicensce;
	private boolean mCheckResource;
	private int mRamSize;
	private int mFastRamSize;
	private int mPersistRamSize;

	private boolean mIsInitialized;
	private boolean mIsUnintialized;

	public UserManager(String licensce,
			boolean checkResource, int ramSize, int fastRamSize,
			int persisRamSize, boolean isInitialized,
			boolean isUnintialized) {

		this.mLicensce = licensce;
		this.mCheckResource = checkResource;
		this.mRamSize = ramSize;
		this.mFastRamSize = fastRamSize;
		this.mPersistRamSize = persisRamSize;
		this.mIsInitialized = isInitialized;
		this.mIsUnintialized = isUnintialized;

	}

	public UserManager(boolean checkResource,
			boolean isInitialized, boolean isUnintialized) {
		
		// The short form sets the license to a fixed text and all three RAM sizes to 0, passing
		// only the three flags through.
		this("FBI Warning...", checkResource, 0, 0,
				0, isInitialized, isUnintialized);
	}

	@Override
	public String toString() {

		// Output lists the fields in declaration order, e.g. "UserManager [mLicensce=...,
		// mCheckResource=true, mRamSize=0, ...]".
		StringBuilder reBuilder = new StringBuilder("UserManager [");

		reBuilder.append("mLicensce=");
		reBuilder.append(mLicensce);
		reBuilder.append(", mCheckResource=");
		reBuilder.append(mCheckResource);
		reBuilder.append(", mRamSize=");
		reBuilder.append(mRamSize);
		reBuilder.append(", mFastRamSize=");
		reBuilder.append(mFastRamSize);
		reBuilder.append(", mPersistRamSize=");
		reBuilder.append(mPersistRamSize);
		reBuilder.append(", mIsInitialized=");
		reBuilder.append(mIsInitialized);
		reBuilder.append(", mIsUnintialized=");
		reBuilder.append(mIsUnintialized);
		reBuilder.append("]");

		return reBuilder.toString();
	}

}
