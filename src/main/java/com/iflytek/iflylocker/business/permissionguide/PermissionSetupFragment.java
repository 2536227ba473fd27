/*
 * Turns the serialized PermissionEntry in the fragment arguments into guide items, each pairing a
 * launch Intent with pop-up hints, and shows one subtitle row plus a divider row per guide.
 * onCreate must load the arguments before building rows, because buildListItems reads guideItems.
 * A click maps the row position back to a guide and starts its Intent. Only if that start succeeds
 * does it overlay the hints: at once, after 700 ms, or once a polled target activity reaches the
 * top. pollTimer is cancelled before each new poll and in onDestroy.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.CustomWindowManager1st;
import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.iflylocker.business.inittialsetting.view.PopShowView;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.LockerBaseFragment;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuideItem;
import unnamed.PopItemRegistry;
import unnamed.GuidePopItemBuilder;
import unnamed.HeaderListController;
import unnamed.ListItem;
import unnamed.SubtitleListItem;
import unnamed.PermissionEntry;
import unnamed.PermissionApp;
import unnamed.PermissionGuide;
import unnamed.DeviceUtil;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 权限设置的Fragment
 */
public class PermissionSetupFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener{

    private static final String TAG = "PermissionSetupFragment";
    
    /**
     * Kept for isSettingsMainGuide, which checks this entry's app package when deciding on the
     * special settings guide.
     */
    private PermissionEntry permissionData;
    /**
     * Null when the arguments carry no entry, the entry has no guides, or its app package is
     * empty; onItemClick then treats the size as 0.
     */
    private List<GuideItem> guideItems;
    private List<ListItem> listItems;
    
    private Handler mainHandler;
    /**
     * At most one polling timer is live at a time, because startPollingTarget cancels the previous
     * one.
     */
    private Timer pollTimer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化列表
        listItems = getItems();
        // 初始化主线程Handler
        mainHandler = new Handler(Looper.getMainLooper());
        // 加载指导引导数据
        loadPermissionArgs();
        buildListItems();
        setController(new HeaderListController(this, this));        
    }
    
    private void loadPermissionArgs() {
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; the key is the same string ProblemFixFragment uses
        // for the extra passed to PermissionSetupActivity.
        PermissionEntry permission = (PermissionEntry)(bundle.getSerializable("PERMISSON_SETUP_DATA_KEY"));
        if(permission != null) {
            permissionData = permission;
            guideItems = buildGuideItems(permission);
        }
    }
    
    /**
     * 将权限数据构建成指导引导项的数据
     */
    private List<GuideItem> buildGuideItems(PermissionEntry mPermission) {
        // An entry with no guides yields null rather than an empty list, so no rows are built.
        PermissionGuide guideArray[] = mPermission.getPermissionGuides();
        if(guideArray == null || guideArray.length == 0) {
            return null;
        }

        List<GuideItem> list = new ArrayList<>();
        for(PermissionGuide guide : guideArray) {
            // Every guide shares the entry's app package, so an empty package makes the first pass
            // return null and no guide of the entry is shown.
            String pkg = mPermission.getPermissionApp().getPackageName();
            if(TextUtils.isEmpty(pkg)) {
            	ViaFlyLog.error(TAG, "pkg name is null");
                return null;
            }

            Intent intent = new Intent();
            // 对小米系统设置的自启动引导做特殊处理
            if(LockerHelper2.isXiaomi() && pkg.equals("com.android.settings") && guide.getGuideName().equals(getResources().getString(R.string.miui_guide_boot_main))) {
                try {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.putExtra("extra_package_uid", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).applicationInfo.uid);                    
                } catch (PackageManager.NameNotFoundException e) {           
                	// A null Intent makes handleGuideItemClick ignore clicks on this guide.
                	intent = null;
                }
            } else {
            	ViaFlyLog.debug(TAG, "getGuideList pkg name is " + pkg);
                // The default target is the package's launcher activity; applyGuideJson may then
                // replace the activity or package and add extras.
                ComponentName component = findLauncherComponent(pkg);
                intent.setComponent(component);          
                applyGuideJson(intent,guide.getGuidePath());
            }

            List<PopItem> popItems = GuidePopItemBuilder.buildPopItems(guide, mPermission.getPermissionApp());
            GuideItem guideItem = new GuideItem(guide.getGuidePriority(), guide.getGuideName(), guide.getGuidePrompt(), getResources().getString(R.string.guide_setup_btn), intent, popItems);
            list.add(guideItem);
        }
        return list;
    }
    
    /**
     * guidePath holds a JSON object string. Example: with launcher component pkg/Main and
     * {"appActivityName":"Perm","targetActivity":"T"}, the component becomes pkg/Perm and the
     * extra targetActivity=T is added. Adding appPackageName P would give P/Perm instead.
     * Malformed JSON is only logged, and the Intent keeps its launcher component.
     */
    private void applyGuideJson(Intent intent, String guidePath) {
        if (!TextUtils.isEmpty(guidePath)) {
            try {
                JSONObject guideJson = new JSONObject(guidePath);
                String appActivityName = null;
                if (guideJson.has("appActivityName")) {
                    appActivityName = guideJson.getString("appActivityName");
                }
                if (appActivityName != null) {
                    String appPackageName = null;
                    if (guideJson.has("appPackageName")) {
                        appPackageName = guideJson.getString("appPackageName");
                    }
                    if (appPackageName != null) {
                        ComponentName compName = new ComponentName(appPackageName, appActivityName);
                        intent.setComponent(compName);
                    } else {
                        // Without appPackageName, the activity is only replaced when a launcher
                        // component was found; otherwise the Intent stays without a component.
                        ComponentName compName = intent.getComponent();
                        if (compName != null && compName.getPackageName() != null) {
                            ComponentName compName1 = new ComponentName(compName.getPackageName(), appActivityName);
                            intent.setComponent(compName1);
                        }
                    }
                }   
                saveIntentData(intent , guideJson);
            } catch (JSONException e) {
            	ViaFlyLog.info(TAG, "parseGuidePath", e);
            }
        }
    }
    
    /**
     * Copies every key except the two component keys into the Intent as string extras; launchGuide
     * later reads the targetActivity extra put here.
     */
    private void saveIntentData(Intent intent, JSONObject guideJson) throws JSONException{

        Iterator<String> keys = guideJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();        
            if ((!"appPackageName".equals(key))
                    && (!"appActivityName"
                            .equals(key))) {
                String value = guideJson.getString(key);              
                if (value != null) {        	
                    intent.putExtra(key, value);
                }
            }
        }          
    }
    
    /**
     * 通过PackageManager获取指定应用启动入口Activity的ComponentName
     */
    private ComponentName findLauncherComponent(String pkg) {
        // Returns the first launcher activity whose package matches, or null when the package has
        // none, which leaves the guide Intent without a component.
        ComponentName component = null;    
        if(pkg != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);            
            for(ResolveInfo resolveInfo : resolveInfos) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if(activityInfo != null){
                    if(pkg.equals(activityInfo.packageName)) {
                        String Name = activityInfo.name;
                        ViaFlyLog.info(TAG, "getComponentByPackage activityInfo.name = " + Name);
                        component = new ComponentName(pkg, Name);
                        return component;
                    }
                }                
            }
        } else {
        	ViaFlyLog.error(TAG, "getComponentByPackage pkg is null");
        }
            
        return component;
    }
    
    /**
     * Each guide adds a guide row then a divider, so guide i follows at every second row;
     * getGuidePosition inverts this by halving even positions.
     */
    private void buildListItems() {

        if(guideItems != null) {
            for(GuideItem guideitem : guideItems) {
                ListItem listItem = new SubtitleListItem();
                listItem.setTitle(guideitem.getMainDes());
                listItem.setSummary(guideitem.getSubDes());
                listItem.setType(1);
                listItem.setIconType(4);
                listItems.add(listItem);
                ListItem lineItem = new ListItem();
                lineItem.setType(3);
                listItems.add(lineItem);
            }
        }
    }

    @Override
    public int getHeaderXml() {
        return R.xml.new_settings_permission_setup_headers;
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        ViaFlyLog.debug(TAG, "handleItemClick | position : " + position);
        // A null guide list gives size 0, so every click is rejected.
        int listSize = guideItems == null ? 0 : guideItems.size();
        int guidePos = getGuidePosition(position);
        if(guidePos >= 0 && guidePos < listSize) {
            // 获取到点击Item所对应的引导项的数据
            handleGuideItemClick(guidePos);                    
        }
    }
    
    /**
     * Row 4 maps to guide 2; odd rows such as 3 are dividers and give -1.
     */
    private int getGuidePosition(int position) {		
    	
    	if(position % 2 ==0) {
    		return position /2;
    	}
    	
    	return -1;
    }
    
    private void handleGuideItemClick(int guidePos) {

        ViaFlyLog.debug(TAG, "handleGuideItemClick | guidePos " + guidePos);

      //获取到点击Item所对应的引导项的数据
        GuideItem guideItem = guideItems.get(guidePos);
        Intent intent = guideItem.getIntent();
        if (intent != null) {
        	ViaFlyLog.debug(TAG, "handleGuideItemClick | intent != null ");
        	// 获取实际的引导弹窗资源
            List<PopItem> popList = guideItem.getPopList();
            // Guides without pop-up hints are not launched at all.
            if (popList != null && popList.size() != 0) {
            	ViaFlyLog.debug(TAG, "handleGuideItemClick | try startActivity");
    			
            	// The flag lets the finally block overlay hints only after a successful start; a
            	// failed start shows a toast or, for the special settings guide, tries the app
            	// details page.
            	boolean isStartActivity = false;
				try {
					// 启动相应的设置页面
					startActivity(intent);
					isStartActivity = true;
				} catch (Exception e) {
					isStartActivity = false;
					if(isSettingsMainGuide(guideItem)) {						
						// 第一次启动设置页面失败时,尝试打开应用详情页面
						boolean isSecondStartActivity = openAppDetails(guideItem);
						if(!isSecondStartActivity) {
							Toast.makeText(getActivity(), getString(R.string.permission_error_tip), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), getString(R.string.permission_error_tip), Toast.LENGTH_SHORT).show();
					}
				}finally {
					if(isStartActivity) {
						// 启动设置页面成功后,在此页面上添加相应的权限指导弹窗					
						launchGuide(guideItem, popList);
					}
				}
            }
        }

    }
    
    /**
     * 启动应用的权限引导
     */
    private void launchGuide(GuideItem guideItem, List<PopItem> popList) {
        // 获取引导设置组件的启动Intent
        Intent intent = guideItem.getIntent();        
		// The special settings guide shows a fixed floating layout instead of its own pop-up
		// items.
		if (isSettingsMainGuide(guideItem)) {
			InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2,
					true);
		} else {
			// 将权限引导数据设置给PopShowView
			int totalHeight = PopItemRegistry.calcPopHeight(getActivity()
					.getApplicationContext(), popList);
			// 由于某些手机不能很准确地识别Activity的栈顶
			// 这里如果Guide指定了跳转页面，则先轮询监听特定页面，再展示
			if (needsActivityFallback()) {
				// 获取指定的页面
				String targetActName = null;
				if (intent != null && intent.getExtras() != null) {
					targetActName = intent.getExtras().getString(
							"targetActivity");
				}
				// Polling is used only when the Intent carries a targetActivity extra, which comes
				// from the guide JSON.
				if (targetActName != null) {
					startPollingTarget(intent, popList, totalHeight);
				} else {
					// 其他情况直接启动
					InitialHelper.startRunnable(popList, totalHeight, true);
				}
			} else {
				final View view = new PopShowView(getActivity(),
						popList, totalHeight);
				// Runs on the main looper 700 ms after the start request; getActivity() is read
				// when the task runs, not when it is posted.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CustomWindowManager1st.addWindowView(getActivity(), view);
					}
				}, 700);
			}

		}
			
    }
    
    /**
     * 轮询等待指定页面位于栈顶后展示引导弹窗
     */
    private void startPollingTarget(final Intent intent, final List<PopItem> popList, final int totalHeight) {
        // Cancelling the earlier timer stops an older poll from also showing hints.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        final Timer timer = new Timer();
        pollTimer = timer;
        TimerTask mTimerTask = new TimerTask() {
            // Counts 100 ms ticks; the first run fires at once, so tick 100 is about 10 s later.
            int tickCount = 0;
            @Override
            public void run() {
                // 暂定轮询10秒
                tickCount++;
                // Runs on the Timer thread. If the target is on top within 100 ticks, hints are
                // shown (2000 ms later for one specific target activity name) and the timer stops.
                // After tick 100 it stops without showing anything.
                if(tickCount <= 100 && LockerHelper2.isActivityOnTop(getActivity().getApplicationContext(), intent.getExtras().getString("targetActivity"))) {
                    // 指定页面已位于栈顶
                    if (intent.getExtras().getString("targetActivity").equals("com.tencent.server.fore.QuickLoadActivity")) {
                        // 延迟2秒展示
                        InitialHelper.startRunnable(popList, totalHeight, true, 2000);
                    } else {
                        InitialHelper.startRunnable(popList, totalHeight, true);
                    }
                    timer.cancel();
                } else if(tickCount > 100){
                    // 超过10s取消
                    timer.cancel();
                }
            }
        };

        // First check at delay 0, then every 100 ms.
        pollTimer.schedule(mTimerTask, 0, 100);
    }
    
    /**
     * 由于某些手机不能很准确地识别Activity的栈顶
     */
    private boolean needsActivityFallback(){
        // True on MIUI V5 or V6, the devices that need the activity check, as in
        // GuideSetupActivity.isNeedStartActivity, or when the model string is exactly "X9007".
        boolean isNeedAct = false;
        if (LockerHelper2.isMiuiV5OrV6()) {
            isNeedAct = true;
        }
        String model = LockerHelper2.getDeviceModel();
        if (!TextUtils.isEmpty(model) && model.equals("X9007")) {
            isNeedAct = true;
        }
        return isNeedAct;
    }

    /**
     * 判断是否是小米系统设置的权限处理,并且是否是处理的选定页面
     */
    private boolean isSettingsMainGuide(GuideItem guideItem) {
        // True only for the same special case that buildGuideItems gives a permission-editor
        // Intent: settings package, LockerHelper2.isXiaomi(), and the miui_guide_boot_main string.
        boolean result = false;
        if(guideItem != null && permissionData != null) {
            PermissionApp pApp = permissionData.getPermissionApp();
            if(pApp != null) {
                String pckName = pApp.getPackageName();
                String mainDes = guideItem.getMainDes();                
                if(pckName != null && mainDes != null && LockerHelper2.isXiaomi() && pckName.equals("com.android.settings") && mainDes.equals(getResources().getString(R.string.miui_guide_boot_main))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 跳转到Apps Details并显示权限弹窗,若成功跳转返回true,失败返回false
     */
	private boolean openAppDetails(GuideItem guide) {

		// Opens the system details page for this app's own package, not the guided app's package;
		// on success it shows the step2_2 floating layout.
		boolean isJumpSuc = true;
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			String packageName = getActivity().getPackageName();
			Uri uri = Uri.parse("package:" + packageName);
			intent.setData(uri);
			startActivity(intent);
		} catch (Exception e) {
			isJumpSuc = false;
		} finally {
			if (isJumpSuc) {
				// 显示对应的权限对话框
				InitialHelper.startRunnable(R.layout.initial_float_window_miui_step2_2,
						true);	
			}
		}
		return isJumpSuc;

	}
	
    @Override
    public void onDestroy() {
        // Stops any running poll so its task does not fire after the fragment is destroyed.
        super.onDestroy();
        // 清理一下资源
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

}
