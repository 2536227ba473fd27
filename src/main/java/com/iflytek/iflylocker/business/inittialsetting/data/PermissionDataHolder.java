/*
 * Builds and keeps, as a process-wide singleton, the ordered list of setup steps shown to the
 * user. The list has one item per supported security app that is installed, then a final item that
 * opens the system screen-lock chooser. preparePermissionList fills the list on the calling thread
 * while holding the list's lock, and the read methods take the same lock, so readers on other
 * threads wait until a rebuild ends. PermissionAdapter reads items by index and marks them set,
 * and isAllSet reports whether every item has been clicked.
 */
package com.iflytek.iflylocker.business.inittialsetting.data;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ViaFlyLog;

/**
 * 
 * the data holder to keep the permission list for the application
 * 
 */
public class PermissionDataHolder {

	private static final String TAG = "PermissionDataHolder";
	private Context mContext;

	///> the list of the permissions to fill the data
	private List<PermissionItem> pList;

	private static PermissionDataHolder mInstance;

	/**
	 * Keeps the application context, so the singleton does not hold on to the Activity or Service
	 * passed in; the first caller's context is the one used from then on.
	 */
	public static synchronized PermissionDataHolder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PermissionDataHolder(context.getApplicationContext());
		}
		return mInstance;
	}

	private PermissionDataHolder(Context context) {
		this.mContext = context;
		pList = new ArrayList<PermissionItem>();
	}

	public void preparePermissionList() {
		// Runs the task directly rather than on another thread, so the package queries block the
		// caller. Each call clears and rebuilds the list, dropping earlier set flags.
		mPrepareTask.run();
	}
	
	private Runnable mPrepareTask = new Runnable() {

		@Override
		public void run() {
			synchronized (pList) {
				long startTime = System.currentTimeMillis();

				ViaFlyLog.debug(TAG, "mPrepareTask | start");
		        Context context = mContext;
				pList.clear();
				PackageManager pm = context.getPackageManager();
				// Orders start at 1 and count only installed apps. If only the second and fourth
				// packages are installed, they get orders 1 and 2, and the lock item gets 3.
				int order = 0;
				// The four parallel arrays are indexed together, so a package, its class name and
				// its two texts must stay at the same index.
				for (int i = 0; i < SAFE_SOFTWARE_PACKAGES.length; i++) {
					String packageName = SAFE_SOFTWARE_PACKAGES[i];
					// This package is offered only at versionCode 16 or above; an older or missing
					// install is skipped.
					if (packageName.equals(PACKAGE_NAME_KUGUANJIA)) {
						try {
							PackageInfo packageInfo = pm.getPackageInfo(packageName,0);
							if (packageInfo != null
									&& packageInfo.versionCode < COOLPAD_GUANJIA_VERSION_CODE) {
								continue;
							}
						} catch (PackageManager.NameNotFoundException e) {
							continue;
						}
					}
					if (isInstalledPackage(packageName, pm)) {
						++order;
						PermissionItem pItem = new PermissionItem();
						pItem.setMainDes(SAFE_SOFTWARE_MAINTEXTS[i]);
						pItem.setOrder(order);
						pItem.setSubDes(SAFE_SOFTWARE_SUBTEXTS[i]);
						pItem.setSetted(false);
						Intent intent = null;
						// The PACKAGE_NAME_360 entry has no activity class, so its launcher intent
						// is used. When the package has no launcher activity the intent stays
						// null, and a click then only marks the item set.
						if (packageName.equals(PACKAGE_NAME_360)) {
							intent = pm.getLaunchIntentForPackage(packageName);
							if (intent != null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
							}
						} else {
							ComponentName comp = new ComponentName(
									SAFE_SOFTWARE_PACKAGES[i],
									SAFE_SOFTWARE_CLASSNAMES[i]);
							intent = Intent.makeMainActivity(comp);
							
						}
						pItem.setGotoIntent(intent);
						// A package with no entry in the map gets null here, which makes
						// PermissionAdapter show InitialSettingFloatWindow instead of a
						// PopShowView.
						pItem.setPopItemList(GUIDE_POP_MAP.get(packageName));
						pList.add(pItem);
					}
				}

				// The lock item is added last on every run, so a prepared list is never empty.
				addRemoveSysLockerItem(pList, ++order);
				Log.e(TAG, "preparePermissionList | thread time consume: "+(System.currentTimeMillis()-startTime));
			}
		}

	};

	private boolean isInstalledPackage(String packageName, PackageManager pm) {
		PackageInfo packageInfo = null;
		try {
			// Any failure to find the package counts as not installed.
			packageInfo = pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (packageInfo == null) ? false : true;
	}
	
	public List<PermissionItem> getPermissionList() {
		synchronized (pList) {
			// The live list is returned, not a copy, so later rebuilds by preparePermissionList
			// show through it.
			return pList;
		}
	}
		
	public int getPermissionSize() {
		synchronized (pList) {
			return pList.size();
		}
	}

	public PermissionItem getItem(int index) {
		synchronized (pList) {
			return isLegalIndex(index) ? pList.get(index) : null;
		}
	}

	private boolean isLegalIndex(int index) {
		return (index >= 0 && index < pList.size()) ? true : false;
	}

	///> is all setted
	public boolean isAllSet() {
		synchronized (pList) {
			// An empty list, as before the first preparation, counts as all set.
			if (pList.size() <= 0) {
				return true;
			}
			for (PermissionItem item : pList) {
				if (!item.isSetted()) {
					return false;
				}
			}
			return true;
		}
	}
	
	private void addRemoveSysLockerItem(List<PermissionItem> pList, int order) {
		if(pList != null) {
			PermissionItem item = new PermissionItem();
			item.setMainDes("关闭系统锁屏");
			item.setSubDes("避免出现双重锁屏的现象");
			item.setOrder(order);
			Intent intent = new Intent();
			intent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
			// Targets the Settings app's lock-type chooser by explicit class, paired with the
			// action for choosing a new password.
			intent.setClassName("com.android.settings","com.android.settings.ChooseLockGeneric");
			item.setGotoIntent(intent);
			item.setPopItemList(null);
			
			pList.add(item);
		}
	}

	private static final String PACKAGE_NAME_360 = "com.qihoo360.mobilesafe";
	private static final String PACKAGE_NAME_KUGUANJIA = "com.yulong.android.seccenter";
	private static final String PACKAGE_NAME_M811_ANQUAN = "com.hmct.privacyguard";
	private static final String PACKAGE_NAME_HUAWEI_SHOUJIGUANJIA = "com.huawei.systemmanager";

	private static final String[] SAFE_SOFTWARE_PACKAGES = {
			PACKAGE_NAME_360,
			PACKAGE_NAME_KUGUANJIA, 
			PACKAGE_NAME_M811_ANQUAN, 
			PACKAGE_NAME_HUAWEI_SHOUJIGUANJIA
	};
	
	///> 360 has no class name here; it is opened through its launch intent
	private static final String CLASS_NAME_360 = "";
	private static final String CLASS_NAME_KUGUANJIA = "com.yulong.android.seccenter.dataprotection.ui.AppListActivity";
	private static final String CLASS_NAME_M811_ANQUAN = "com.hmct.privacyguard.shield.ui.ShieldMainActivity";
	private static final String CLASS_NAME_HUAWEI_SHOUJIGUANJIA = "com.huawei.permissionmanager.ui.MainActivity";
	private static final String[] SAFE_SOFTWARE_CLASSNAMES = {
			CLASS_NAME_360,
			CLASS_NAME_KUGUANJIA,
			CLASS_NAME_M811_ANQUAN,
			CLASS_NAME_HUAWEI_SHOUJIGUANJIA
	};

	/**
	 * Minimum versionCode at which PACKAGE_NAME_KUGUANJIA is offered.
	 */
	private static final int COOLPAD_GUANJIA_VERSION_CODE = 16;

	private static final String[] SAFE_SOFTWARE_MAINTEXTS = {
			"设置360权限",
			"设置酷管家权限",
			"设置手机安全权限",
			"设置手机管家权限" 
	};
	
	private static final String[] SAFE_SOFTWARE_SUBTEXTS = {
			"确保正常使用声控锁屏",
			"确保正常使用声控锁屏",
			"确保正常使用声控锁屏",
			"确保正常使用声控锁屏"
	};
	
	/**
	 * Keyed by package name; a package with no entry yields null.
	 */
	private static HashMap<String, List<PopItem>> GUIDE_POP_MAP = new HashMap<String, List<PopItem>>();
	
}
