/*
 * Builds the ordered lists of guide items that the handlers later act on, choosing content by an
 * isMiui flag and by the version flags from LockerHelper2. buildRecorderGuides yields the
 * recording and contacts permission steps, and buildBootGuides the auto-start and system
 * lock-screen steps. Each item gets its order, three text strings from resources, a handle type
 * that GuideHandlerFactory dispatches on, and for some types an Intent. A null context leaves the
 * returned list empty rather than throwing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionGuideBuilder {
    
    /**
     * Always returns a new list, with two items when context is non-null: REC_CONTACTS then
     * FLOATING_WINDOW for isMiui, otherwise RECORDER then CONTACTS.
     */
    public static List<GuideItem> buildRecorderGuides(Context context, boolean isMiui) {
        List<GuideItem> list = new ArrayList<GuideItem>();
        if (isMiui) {
            addMiuiGuides(context, list);
        } else {
            addDefaultGuides(context, list);
        }
        return list;
    }

    private static void addMiuiGuides(Context context, List<GuideItem> list) {
        // Orders start at 1 and follow insertion order in the list.
        if (context != null && list != null) {
            //录音与联系人权限
            GuideItem recContacts = new GuideItem();
            recContacts.setOrder(1);
            recContacts.setMainDes(context.getString(R.string.miui_guide_recorder_contacts_main));
            recContacts.setSubDes(context.getString(R.string.miui_guide_recorder_contacts_sub));
            recContacts.setBtnDes(context.getString(R.string.miui_guide_recorder_contacts_btn));
            // No intent is set; the recorder-contacts handler runs a detector and never reads one.
            recContacts.setHandleType(GuideHandleType.REC_CONTACTS);
            list.add(recContacts);

            //悬浮窗引导
            boolean miuiV5 = LockerHelper2.isMiuiV5();
            // The version flags are read here, independently of the isMiui argument.
            boolean miuiV6 = LockerHelper2.isMiuiV6();
            GuideItem floatingWindow = new GuideItem();
            floatingWindow.setOrder(2);

            floatingWindow.setMainDes(context.getString(R.string.miui_guide_float_window_main));
            floatingWindow.setSubDes(context.getString(R.string.miui_guide_float_window_sub));
            floatingWindow.setBtnDes(context.getString(R.string.miui_guide_float_window_btn));
            Intent intent = new Intent();
            String pkgName = context.getPackageName();
            // The version-5 flag opens the standard app details screen for this package through a
            // package: URI.
            if (miuiV5) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uriFloat = Uri.parse("package:" + pkgName);
                intent.setData(uriFloat);
            } else if (miuiV6) {
                // The version-6 flag targets an explicit permission editor activity and passes the
                // package name as an extra.
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
                intent.putExtra("extra_pkgname", pkgName);
            } else {
                // With neither flag the item keeps a null intent, and FloatingWindowHandler then
                // reports false straight away.
                intent = null;
            }
            floatingWindow.setIntent(intent);
            floatingWindow.setHandleType(GuideHandleType.FLOATING_WINDOW);
            list.add(floatingWindow);
        }
    }

    private static void addDefaultGuides(Context context, List<GuideItem> list) {
        if (list != null && context != null) {
            //录音检测
            GuideItem recorder = new GuideItem();
            recorder.setOrder(1);
            recorder.setMainDes(context.getString(R.string.init_guide_recorder_main));
            recorder.setSubDes(context.getString(R.string.init_guide_recorder_sub));
            recorder.setBtnDes(context.getString(R.string.init_guide_recorder_btn));
            // Neither default item gets an intent; RecorderHandler and ContactsHandler only run
            // detectors.
            recorder.setHandleType(GuideHandleType.RECORDER);
            list.add(recorder);

            //读取联系人
            GuideItem contacts = new GuideItem();
            contacts.setOrder(2);
            contacts.setMainDes(context.getString(R.string.init_guide_contacts_main));
            contacts.setSubDes(context.getString(R.string.init_guide_contacts_sub));
            contacts.setBtnDes(context.getString(R.string.init_guide_contacts_btn));
            contacts.setHandleType(GuideHandleType.CONTACTS);
            list.add(contacts);
        }
    }
    
    /**
     * Returns SELF_BOOT then CLOSE_SYS_LOCKER for isMiui, otherwise one CLOSE_SYS_LOCKER item;
     * empty for a null context.
     */
    public static List<GuideItem> buildBootGuides(Context context, boolean isMiui) {
        List<GuideItem> list = new ArrayList<GuideItem>();
        if (isMiui) {
            addBootGuides(context, list);
        } else {
            addCloseSysLockerGuide(context, list);
        }
        return list;
    }

    private static void addCloseSysLockerGuide(Context context, List<GuideItem> list) {
        if (context != null && list != null) {
            //设置->安全-> 锁屏 -> 无
            GuideItem closeSys = new GuideItem();
            closeSys.setOrder(1);

            closeSys.setMainDes(context.getString(R.string.init_guide_close_sys_locker_main));
            closeSys.setSubDes(context.getString(R.string.init_guide_close_sys_locker_sub));
            closeSys.setBtnDes(context.getString(R.string.init_guide_close_sys_locker_btn));

            // Explicit component in the Settings package, started with the platform's
            // set-new-password action.
            Intent intent = new Intent();
            intent.setAction("android.app.action.SET_NEW_PASSWORD");
            intent.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
            closeSys.setIntent(intent);
            closeSys.setHandleType(GuideHandleType.CLOSE_SYS_LOCKER);
            list.add(closeSys);
        }
    }

    /**
     * MIUI下的自启动与关闭系统锁屏引导(2项)
     */
    private static void addBootGuides(Context context, List<GuideItem> list) {
        if (context != null && list != null) {
            // Both the self-boot and lock-screen intents below depend on these flags.
            boolean miuiV5 = LockerHelper2.isMiuiV5();
            boolean miuiV6 = LockerHelper2.isMiuiV6();
            String pkgName = context.getPackageName();
            
            //设置自启动
            GuideItem selfBoot = new GuideItem();
            selfBoot.setOrder(1);

            selfBoot.setMainDes(context.getString(R.string.miui_guide_boot_main));
            selfBoot.setSubDes(context.getString(R.string.miui_guide_boot_sub));
            selfBoot.setBtnDes(context.getString(R.string.miui_guide_boot_btn));

            Intent intent = new Intent();
            if (miuiV5) {
                // Version-5 path: the permission-editor action with this app's uid as an extra; no
                // component is set.
                try {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    PackageInfo installedPackage = context.getPackageManager().getPackageInfo(pkgName, 0);
                    intent.putExtra("extra_package_uid", installedPackage.applicationInfo.uid);
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, the item falls back to a null intent.
                    intent = null;
                }
            } else if (miuiV6) {
                // Version-6 path: only an explicit security-center main activity, with no action
                // or extras.
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.securitycenter.MainActivity"));
            } else {
                // An isMiui device matching neither flag gets null intents for both items.
                intent = null;
            }
            selfBoot.setIntent(intent);
            selfBoot.setHandleType(GuideHandleType.SELF_BOOT);
            list.add(selfBoot);

            //关闭系统锁屏
            GuideItem closeSys = new GuideItem();
            closeSys.setOrder(2);

            closeSys.setMainDes(context.getString(R.string.init_guide_close_sys_locker_main));
            closeSys.setSubDes(context.getString(R.string.init_guide_close_sys_locker_sub));
            closeSys.setBtnDes(context.getString(R.string.init_guide_close_sys_locker_btn));

            // A fresh Intent, since the previous variable may be null and was handed to selfBoot.
            intent = new Intent();
            if (miuiV6 || miuiV5) {
                // Both version flags open the platform's developer options screen for this step.
                intent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
            } else {
                intent = null;
            }
            closeSys.setIntent(intent);
            closeSys.setHandleType(GuideHandleType.CLOSE_SYS_LOCKER);
            list.add(closeSys);
        }
    }

}
