/*
 * Builds a repair list with one row per permission entry queried from PermissionServiceHolder,
 * optionally limited to the types named in the arguments. After these come a blank row, an "other"
 * title and a system-guard row. Order in onCreate matters: parseArguments sets permissionType,
 * loadPermissionList queries and sorts with it, and the build methods append rows after those
 * returned by getItems(). A permission row opens PermissionSetupActivity with its entry; the guard
 * row opens a lock or developer settings screen and then overlays a floating hint.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.CustomWindowManager1st;
import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.inittialsetting.InitialSettingFloatWindow;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.LockerBaseFragment;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.ExtraData;
import unnamed.PermissionComparator;
import unnamed.PermissionTypeExtra;
import unnamed.HeaderListController;
import unnamed.ListItem;
import unnamed.SubtitleListItem;
import unnamed.ListTitleItem;
import unnamed.PermissionServiceHolder;
import unnamed.PermissionEntry;
import unnamed.PermissionApp;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 故障修复的Fragment
 */
public class ProblemFixFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {
    
    private static final String TAG = "ProblemFixFragment";

    private List<PermissionEntry> permissionList;//存放需要设置的权限数据列表
    /**
     * Null means all permissions are queried; otherwise it holds one or more types joined by '|'.
     */
    private String permissionType;//在某些场景下，用于指定检测的权限类别
    private List<ListItem> listItems;//item列表

    /**
     * Held so onItemClick can recognise the guard row by identity rather than by position.
     */
    private ListItem closeGuardItem;//关闭系统防护item
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 初始化listItems
        listItems = getItems();        
        parseArguments();
        loadPermissionList();
        ViaFlyLog.debug(TAG, "permission list size : " + (permissionList == null ? 0 : permissionList.size()));
        buildPermissionItems();
        buildOtherItems();
        setController(new HeaderListController(this, this));
    }
    
    /**
     * 解析传递过来的参数
     */  
    private void parseArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            ExtraData extraData = (ExtraData)bundle.getSerializable("ENTER_MAIN_ACTIVITY_EXTRA_DATA");
            if(extraData != null) {
                // Other ExtraData subtypes leave permissionType null, so all permissions are
                // queried.
                if(extraData instanceof PermissionTypeExtra) {
                    permissionType = ((PermissionTypeExtra)extraData).getPermissionType();
                }
                ViaFlyLog.debug(TAG, "parseAuguments | permissionType : " + permissionType);
            }
        }     
    }
     
    /**
     * 构建子权限项
     */
    private void buildPermissionItems() {
    	
        // With no entries the section title row is removed too.
        if(permissionList == null || permissionList.size() == 0) {
            // 没有可以设置的权限时的处理
            removeItem(R.id.problem_fix_title);
        } else {
            for(int i = 0 ; i < permissionList.size() ; i++ ) {
                PermissionEntry permission = permissionList.get(i);
                PermissionApp app = permission.getPermissionApp();
                String name = app.getAppName();
                ListItem listItem = new SubtitleListItem();
                listItem.setTitle("去" + name + "设置");
                listItem.setSummary("去" + name + "为声控锁屏开启相应权限");
                listItem.setType(1);
                listItem.setIconType(4);
                listItems.add(listItem);
                // No divider follows the last entry, so n entries take 2n-1 rows.
                if(i < permissionList.size() -1) {
                    ListItem lineItem = new ListItem();
                    lineItem.setType(3);
                    listItems.add(lineItem);
                }
            }            
        }
    }
    
    private void buildOtherItems() {
        ListItem blankItem = new ListItem();
        blankItem.setType(2);
        listItems.add(blankItem);
        
        ListItem closeTitleItem = new ListTitleItem();
        closeTitleItem.setType(0);
        closeTitleItem.setTitle("其他");
        listItems.add(closeTitleItem);       
        
        closeGuardItem = new SubtitleListItem();
        closeGuardItem.setTitle(getString(R.string.closesystemguard));
        closeGuardItem.setSummary(getString(R.string.init_guide_close_sys_locker_sub));
        closeGuardItem.setType(1);
        closeGuardItem.setIconType(4);
        listItems.add(closeGuardItem);
        ListItem lineItem = new ListItem();
        lineItem.setType(3);
        listItems.add(lineItem);                
    }

    @Override
    public int getHeaderXml() {
        return R.xml.new_settings_fault_repair_headers;
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        // 处理列表点击事件
        ViaFlyLog.debug(TAG, "handleItemClick | position : " + position);
        if(item == closeGuardItem) {
            // 处理关闭系统防护的相应逻辑
            openSystemGuardSettings();
        } else {
            // 处理子权限设置的相关逻辑
            int listSize = permissionList == null ? 0 : permissionList.size();
            // Clicks on rows that are not permission rows map to -1 or to an index past the list
            // and are ignored.
            int permissionPos = getPermissionPosition(position);
            if(permissionPos >= 0 && permissionPos < listSize) {
                PermissionEntry permission = permissionList.get(permissionPos);
                if(permission != null) {
                    Intent intent = new Intent(getActivity(), PermissionSetupActivity.class);
                    // 传递相关数据
                    intent.putExtra("PERMISSON_SETUP_DATA_KEY", permission);
                    startActivity(intent);
                }
            }
        }
    }
    
    /**
     * 根据点击的ListItem所在的位置找到对应的权限数据的位置
     */
    private int getPermissionPosition(int position) {
     // 先减去和Permission Item不相关的前两个item再将点击的位置得到对应的权限数据位置
    	if(position - 2 < 0) {
    		return -1;
    	}
    	
    	// Permission rows are taken to start at position 2, one every second row. Example with 3
    	// entries: positions 2, 4, 6 give 0, 1, 2; divider 3 gives -1; the blank row 7 gives -1;
    	// the title 8 gives 3, which onItemClick rejects as out of range.
    	position -= 2;
    	if(position % 2 ==0) {
    		return position /2;
    	}
    	
    	return -1;
    }

    private void openSystemGuardSettings() {
		// The hint is shown only when the start succeeded; a failed start only shows the error
		// toast.
		boolean isJumpSuc = false;
		try {
			Intent intent = buildSecuritySettingsIntent();
			startActivity(intent);
			isJumpSuc = true;
		} catch (Exception e) {
			isJumpSuc = false;
			Toast.makeText(getActivity(),
					getString(R.string.permission_error_tip), Toast.LENGTH_SHORT)
					.show();
		} finally {
			if (isJumpSuc) {
				// 显示对应的权限对话框
				boolean isMiui = LockerHelper2.isMiui();
				if(isMiui) {
					InitialHelper.startRunnable(
							R.layout.initial_float_window_miui_step3, true);
				} else {
					final View view = new InitialSettingFloatWindow(getActivity());
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							CustomWindowManager1st.addWindowView(getActivity(), view);
						}
					}, 800);
				}				
			}
		}
    }
    
    private Intent buildSecuritySettingsIntent() {
        Intent intent = new Intent();
        // Either check selects the developer settings action; other devices get the lock-type
        // chooser of the settings package by explicit class name.
        if (LockerHelper2.isXiaomi() || LockerHelper2.isMiuiV5OrV6()) {
            intent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        } else {
            intent.setAction("android.app.action.SET_NEW_PASSWORD");
            intent.setClassName("com.android.settings",
                    "com.android.settings.ChooseLockGeneric");
        }
        return intent;
    }

    /**
     * 获取指定类别的权限数据并排序
     */
    private void loadPermissionList() {
        // 先从PermissionManager中获取可以设置的权限列表数据
        permissionList = queryPermissions(getActivity().getApplicationContext(), permissionType);
        // 对权限数据进行个排序
        if(permissionList != null && permissionList.size() != 0) {
            // Sorted in place, and only when at least one entry exists.
            PermissionComparator comparator = new PermissionComparator();
            Collections.sort(permissionList, comparator);
        }
    }
    
    /**
     * 查询指定类型的权限数据
     */
    public static List<PermissionEntry> queryPermissions(Context context, String permissionType) {
        // Stays null when every queried type returns nothing, or when no type is given and the
        // service returns null.
        List<PermissionEntry> permissionList = null;
        // The service is initialised with the given context before each query.
        PermissionServiceHolder.init(context);
        if(permissionType != null) {
            // 通过正则表达式分割出由|拼接的不同权限类别
            String[] types = permissionType.split("\\|");

            for(String tType : types) {
                List<PermissionEntry> tPermissions = PermissionServiceHolder.getService().getPermissionsByType(tType);
                if(!isNullOrEmpty(tPermissions)) {
                    if(permissionList == null) {
                        permissionList = new ArrayList<PermissionEntry>();
                    }

                    // 去除权限数据中的重复项
                    for(PermissionEntry permission : tPermissions) {
                        if(!containsPermission(permissionList, permission)) {
                            permissionList.add(permission);
                        }
                    }
                }
            }
        } else {
            // 获得所有权限数据
        	permissionList = PermissionServiceHolder.getService().getAllPermissions();
        }

        // 权限筛选
        if (permissionList != null && !LockerHelper2.isXiaomi()) {
            // 只在非小米环境下进行筛选
            List<PermissionEntry> filterList = new ArrayList<PermissionEntry>();
            // When LockerHelper2.isXiaomi() is false, entries without an app or failing
            // isSupportedApp are dropped. A new list is returned, empty rather than null if
            // nothing passes. Otherwise the list goes back as built.
            for (PermissionEntry permission : permissionList) {
                PermissionApp app = permission.getPermissionApp();
                if(app == null) {
                    continue;
                }
                if(isSupportedApp(app)) {
                    filterList.add(permission);
                }
            }
            return filterList;
        }
        return permissionList;
    }
    
    /**
     * 判断应用是否支持处理，Package Name为com.android.settings的应用
     * 只有版本为3.6.14且应用名为“应用控制”时才支持
     */
	private static boolean isSupportedApp(PermissionApp pApp) {
		// A missing package, version or app name gives false; the settings package passes only
		// with one exact version and app name; any other package passes.
		boolean isSupported = false;
		if (pApp != null) {
			String packageVersion = pApp.getPackageVersion();
			String packageName = pApp.getPackageName();
			String appName = pApp.getAppName();
			if (TextUtils.isEmpty(packageName)
					|| TextUtils.isEmpty(packageVersion)
					|| TextUtils.isEmpty(appName)) {
				return isSupported;
			} else if ("com.android.settings".equals(packageName)) {
				if (packageVersion.equals("3.6.14")
						&& appName.equals("应用控制")) {
					isSupported = true;
				}
				return isSupported;
			} else {
				isSupported = true;
				return isSupported;
			}
		} else {
			return isSupported;
		}

	}
	
    /**
     * 判断列表中是否已经包含此权限数据
     */
    private static boolean containsPermission(List<PermissionEntry> mPermissions, PermissionEntry permission) {
        boolean isHasPermission = false;
        // An entry whose app lacks a package name or version is never counted as a duplicate, so
        // it is always added.
        if(!isNullOrEmpty(mPermissions) && permission != null) {
            // 判断列表中是否已经包含要添加的权限
            PermissionApp orginPermissionApp = permission.getPermissionApp();
            if(orginPermissionApp != null && orginPermissionApp.getPackageName() != null && orginPermissionApp.getPackageVersion() != null) {
                for(PermissionEntry tPermission : mPermissions) {
                    if(tPermission != null) {
                        PermissionApp tPermissionApp = tPermission.getPermissionApp();
                        if(tPermissionApp != null && orginPermissionApp.getPackageName().equals(tPermissionApp.getPackageName())
                                && orginPermissionApp.getPackageVersion().equals(tPermissionApp.getPackageVersion())) {
                            // 若在列表中发现相同PackageName和Version的列表项，则不添加
                            isHasPermission = true;
                            break;
                        }
                    }
                }
            }
        }

        return isHasPermission;
    }
    
    /**
     * 判断集合是否为null或者empty
     */
    private static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }    
}
