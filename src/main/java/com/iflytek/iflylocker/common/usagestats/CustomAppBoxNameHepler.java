/*
 * Stores a display name for each of up to five shortcut-box slots in preference settings, with one
 * fixed key per slot index from 0 to 4 and a single space meaning no name. Reads always return
 * five entries, while writes stop at the current shortcut app count from ShortCutAppNumberHelper.
 * After an upgrade install, the main-thread callback seeds the names from the labels of apps
 * previously chosen in custom mode.
 */
package com.iflytek.iflylocker.common.usagestats;

import android.text.TextUtils;

import com.iflytek.iflylocker.LockScreenApp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppInitCallback;
import unnamed.LockerHelper;
import unnamed.ViaFlyLog;

public class CustomAppBoxNameHepler implements AppInitCallback{
    public static final String TAG = "CustomAppBoxNameHepler";
    private static CustomAppBoxNameHepler mInstance;
    private final int MODE_CUSTOM = 1;
    /**
     * An empty or missing name is replaced by this single space, both when stored and when read
     * back.
     */
    public static final String sapce = " "; //初始化没有定义名字时要显示的文字

    public static synchronized CustomAppBoxNameHepler getInstance() {
        if (mInstance == null) {
            mInstance = new CustomAppBoxNameHepler();
        }
        return mInstance;
    }

    public static void reSetCustomAppBoxName(int index) {
        List<String> list = getCustomAppBoxName();
        // Nothing happens unless index is below both the shortcut count and five, which is the
        // size of the list just read.
        if (index >= ShortCutAppNumberHelper.getShortcutAppsNumber() // 当前快捷箱里面的应用数
                || index >= list.size()) {
            return;
        }

        // All five slots are blanked first, so that when the removal shifts later names down, the
        // now-unused last slot does not keep its old name. For example, with a shortcut count of
        // 5, names A,B,C,D,E and index 1 become A,C,D,E in slots 0 to 3 and a space in slot 4.
        clearCustomAppBoxName();
        list.remove(index);
        setCustomAppBoxName(list);
    }

    private static void clearCustomAppBoxName() {
        LockerHelper.BasePrefs.setStringSetting("COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.ZERO_POSITION_NAME", sapce);
        LockerHelper.BasePrefs.setStringSetting("COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.FIRST_POSITION_NAME", sapce);
        LockerHelper.BasePrefs.setStringSetting("COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.TWO_POSITION_NAME", sapce);
        LockerHelper.BasePrefs.setStringSetting("COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.THREE_POSITION_NAME", sapce);
        LockerHelper.BasePrefs.setStringSetting("COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.FOUR_POSITION_NAME", sapce);
    }

    public static void clearCustomAppBoxNameByIndex(int index) {
        String key = turnIndexToKey(index);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        LockerHelper.BasePrefs.setStringSetting(key, sapce);
    }

    public static void setCustomAppBoxName(List<String> list) {
        if (UsageStatsManager.CollectionUtils.isNotEmpty(list)) {
            // This writes min(list size, shortcut count) slots starting at index 0; slots beyond
            // that keep their stored value, and an empty list writes nothing.
            for (int i = 0; i < list.size() && i < ShortCutAppNumberHelper.getShortcutAppsNumber(); i++) {
                String key = turnIndexToKey(i);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                LockerHelper.BasePrefs.setStringSetting(key, TextUtils.isEmpty(list.get(i)) ? sapce : list.get(i));
            }
        }
    }

    public static List<String> getCustomAppBoxName() {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < 5; i ++) {
            String xmlstring = LockerHelper.BasePrefs.getStringSetting(turnIndexToKey(i));
            result.add(TextUtils.isEmpty(xmlstring) ? sapce : xmlstring);
        }

        return result;
    }

    /**
     * Any index outside 0 to 4 returns null, and the setters treat that as a slot to skip.
     */
    private static String turnIndexToKey(int index) {
        String result = null;
        switch (index) {
            case 0:
                result = "COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.ZERO_POSITION_NAME";
                break;
            case 1:
                result = "COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.FIRST_POSITION_NAME";
                break;
            case 2:
                result = "COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.TWO_POSITION_NAME";
                break;
            case 3:
                result = "COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.THREE_POSITION_NAME";
                break;
            case 4:
                result = "COM.IFLYTEK.LOCKSCREEN.CustomAppBoxName.FOUR_POSITION_NAME";
                break;
        }
        return result;
    }

    @Override
    public void onInitInThread() {

    }

    @Override
    public void onInitInMain() {

    }

    @Override
    public void onCoverInstallInMain(int fromId) {
        ViaFlyLog.debug(TAG, "CustomAppBoxName onCoverInstallInMain....");
        // 升级之前快捷箱里面安装的应用
        List<AppInfo> list = UsageStatsDBManager.getInstance(LockScreenApp.getContext()).querySelectApps(MODE_CUSTOM);
        // The list holds the apps saved with MODE_CUSTOM (1). After processAddedInfo, their labels
        // fill the slots in list order, limited by the shortcut count, with empty labels stored as
        // a space.
        list = SystemAppsUtils.processAddedInfo(list, LockScreenApp.getContext());
        if (UsageStatsManager.CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size() && i < ShortCutAppNumberHelper.getShortcutAppsNumber(); i++) {
                String key = turnIndexToKey(i);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                LockerHelper.BasePrefs.setStringSetting(key, TextUtils.isEmpty(list.get(i).label) ? sapce : list.get(i).label);
            }
        }
    }

    @Override
    public void onCoverInstallInThread(int fromId) {

    }
}
