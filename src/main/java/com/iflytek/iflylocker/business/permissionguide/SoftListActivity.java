/*
 * Shows a list of permission-setup guides: one row holds a button for each supported app whose
 * permission entries come from PermissionServiceHolder, and a second, fixed row opens system
 * settings to turn off the system lock screen. Each onResume reloads and sorts the entries, then
 * rebuilds the whole list view and re-marks buttons that are already done. Tapping an app button
 * starts GuideSetupActivity with request code 4097. The returned boolean array is stored in
 * guideSettedMap under the button label "去设置" plus the app name, and getAppNames, getGuideIntents,
 * refreshList and onActivityResult all share that key.
 */
package com.iflytek.iflylocker.business.permissionguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.CustomWindowManager1st;
import com.iflytek.iflylocker.business.inittialsetting.InitialHelper;
import com.iflytek.iflylocker.business.inittialsetting.InitialSettingFloatWindow;
import com.iflytek.iflylocker.business.permissionguide.view.GuideListView;
import com.iflytek.iflylocker.business.permissionguide.view.SoftListItemView;
import com.iflytek.iflylocker.business.permissionguide.view.SoftListMainView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.GuidePicsDownloadManager;
import unnamed.ListItemCallback;
import unnamed.ListAdapterContract;
import unnamed.LockerHelper2;
import unnamed.PermissionApp;
import unnamed.PermissionComparator;
import unnamed.PermissionEntry;
import unnamed.PermissionListAdapter;
import unnamed.PermissionServiceHolder;
import unnamed.SoftListItem;
import unnamed.ViaFlyLog;

public class SoftListActivity extends LockerBaseActivity implements ListItemCallback
{
	/**
	 * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
	 * type string may hold several types joined by "|", which getPermissions splits.
	 */
	public static void start(Context context, String permissionType)
	{
		Intent intent = new Intent(context, SoftListActivity.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_EXTRA_PERMISSION_TYPE", permissionType);
		context.startActivity(intent);
	}
	
	/**
	 * The result replaces the permissions field and is sorted in place with PermissionComparator;
	 * a null or empty result is left unsorted.
	 */
	private void loadPermissions()
	{
		PermissionServiceHolder.init(this);
        
		String type = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_TYPE");
		permissions = getPermissions(this, type);	
		// permission sort
		if (permissions != null && permissions.size() != 0) 
		{
			PermissionComparator comparator = new PermissionComparator();
			Collections.sort(permissions, comparator);
		}
	}
	
	/**
	 * For type "a|b", entries of "a" are kept first, then each entry of "b" whose package name and
	 * version don't match one already kept. A null type loads all entries instead. If every type
	 * yields nothing, the result stays null and the filter below is skipped; otherwise, unless
	 * isMiuiV5 is true, a new list of only entries passing isValidApp is returned, which may be
	 * empty.
	 */
	public static List<PermissionEntry> getPermissions(Context context, String type)
	{
		List<PermissionEntry> permissions = null;
        PermissionServiceHolder.init(context);
        
        if (type != null) 
        {
            String[] types = type.split("\\|");
            for(String tType : types)
            {
                List<PermissionEntry> tPermissions = PermissionServiceHolder.getService().getPermissionsByType(tType);
                // Skipping empty results keeps permissions null when no type has entries.
                if (isEmptyCollection(tPermissions)) continue;
                
                // 合并各类型的权限，去除重复的软件
                if(permissions == null)
                    permissions = new ArrayList<PermissionEntry>();
                for (PermissionEntry permission : tPermissions) 
                {
                    if (!containsPermission(permissions, permission))
                        permissions.add(permission);
                }
            }
        }
        else 
        {
            permissions = PermissionServiceHolder.getService().getAllPermissions();
        }
        
        // MIUI下显示全部软件
        if(permissions != null && !LockerHelper2.isMiuiV5())
        {
            // 不显示权限中不支持的软件
            List<PermissionEntry> filteredPermissions = new ArrayList<PermissionEntry>();
            for (PermissionEntry permission : permissions) 
            {
                PermissionApp app = permission.getPermissionApp();
                if (app != null && isValidApp(app))
                    filteredPermissions.add(permission);
            }
            permissions = filteredPermissions;
        }
		return permissions;
	}
	
	/**
     * 是否仅显示在权限中支持的软件
     */
    private static boolean isValidApp(PermissionApp pApp)
    {
        if (pApp != null)
        {
            String packageVersion = pApp.getPackageVersion();
            String packageName = pApp.getPackageName();
            String appName = pApp.getAppName();

            if ((!TextUtils.isEmpty(packageName))
                    && (!TextUtils.isEmpty(packageVersion))
                    && (!TextUtils.isEmpty(appName)))
            {
                boolean supported = false;
                // 系统设置只支持指定版本的“应用控制”
                if ("com.android.settings".equals(packageName))
                {
                    if (packageVersion.equals("3.6.14") && appName.equals("应用控制"))
                        supported = true;
                }
                // 其他都支持
                else
                    supported = true;
                return supported;
            }
        }
        return false;
    }
    
	/**
	 * Entries match on package name and version together, so the same package with another version
	 * counts as distinct; app name is ignored. An empty list, or a candidate with no app, package
	 * name or version, gives false, and null entries in the list are skipped.
	 */
	private static boolean containsPermission(List<PermissionEntry> permissions, PermissionEntry permission)
	{
		if (isEmptyCollection(permissions) || permission == null)
			return false;

		PermissionApp orginPermissionApp = permission.getPermissionApp();
		if (orginPermissionApp == null || orginPermissionApp.getPackageName() == null || orginPermissionApp.getPackageVersion() == null)		
			return false;
		
		for (PermissionEntry tPermission : permissions) 
		{
			if (tPermission == null)
				continue;

			PermissionApp tPermissionApp = tPermission.getPermissionApp();
			if (tPermissionApp == null)
				continue;

			if (orginPermissionApp.getPackageName().equals(tPermissionApp.getPackageName())
					&& orginPermissionApp.getPackageVersion().equals(tPermissionApp.getPackageVersion()))
				return true;
		}
		return false;
	}
	
	private static boolean isEmptyCollection(Collection<?> collection)
	{
		return (collection == null || collection.isEmpty());
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        setTitle("问题修复");
		// The map lives as long as this activity instance, so saved guide progress survives every
		// onResume rebuild but is not kept once the activity is recreated.
		guideSettedMap = new HashMap<String, boolean[]>();
        registerListener();
	}
	
    private void registerListener()
    {
        // Guide picture downloading starts once for each creation of the activity.
        GuidePicsDownloadManager.InstanceHolder.getInstance().startDownload(SoftListActivity.this);
    }
    
	@Override
    protected void onResume()
	{
        super.onResume();
        
        // Android calls onActivityResult before onResume, so results saved from GuideSetupActivity
        // are already in guideSettedMap when the list is rebuilt here.
        loadPermissions();
        refreshList();
    }

    // 按应用组装list
	private void refreshList()
	{
		// add main view
		mRoot.removeView(mainView);
		// The old main view is removed first so that repeated resumes replace the view rather than
		// stacking copies of it.
		mainView = new SoftListMainView(this);

		List<SoftListItem> list = new ArrayList<SoftListItem>();
		// With no apps, itemCount 0 makes the marking loop below do nothing, and the close row
		// becomes row 0.
		if(permissions == null || permissions.size() == 0)
		    itemCount = 0;
		else
		{
	    	// 设置项
	        List<String> appNames = getAppNames();
			List<Intent> intents = getGuideIntents();
	
			if(appNames.size() != 0)
			{
				// itemSetted is reset to all false on each rebuild and then recomputed below from
				// guideSettedMap.
				itemCount = appNames.size();
				itemSetted = new boolean[itemCount];
				for(int i=0; i< itemCount; ++i)
				{
					itemSetted[i] = false;
				}
				// One SoftListItem groups every app button; its count equals the number of labels
				// and intents.
				SoftListItem softListItem = new SoftListItem(getResources().getString(R.string.softlist_soft_main), appNames.size(), appNames, intents);
				list.add(softListItem);
			}
		}
		// 关闭系统锁屏
    	SoftListItem softListItemCloseSysLocker = new SoftListItem(getResources().getString(R.string.softlist_close_sys_locker_main),1,getCloseLabels(),getCloseIntents());
		list.add(softListItemCloseSysLocker);  
		
		if (list != null)
		{
			ListAdapterContract pAdapter = new PermissionListAdapter(this, list);
			pAdapter.setCallback(this);
			guideListView = new GuideListView(this, pAdapter);
			mainView.setListView(guideListView);
		}
		
		// 如果设置完成则标记对应按钮
		for(int i=0; i<itemCount; ++i)
		{
			// Button i belongs to permissions entry i because getAppNames and getGuideIntents walk
			// the same list in the same order.
			itemSetted[i] = isAllSetted("去设置" + permissions.get(i).getPermissionApp().getAppName());
			if(itemSetted[i])
				clickGuideItem(0, i, 0);
		}
		
    	// The flag keeps the close button marked across rebuilds; its row index is 0 when there is
    	// no app row, else 1.
    	if(closeSysLockerClicked)
    	{
    		if(itemCount == 0)
    			clickGuideItem(0, 0, 0);
    		else
    			clickGuideItem(1, 0, 0);
    	}
	    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);	
		mRoot.addView(mainView, rlp);
	}
	
	/**
	 * A missing key gives false, and an empty stored array gives true because the loop never runs.
	 * Example: {true, false} returns false at index 1; {true, true} returns true.
	 */
	private boolean isAllSetted(String name)
	{
		if(guideSettedMap.containsKey(name))
		{
			boolean[] isItemsSetted = guideSettedMap.get(name);
			// 全部都设置了才算完成
			for(int i = 0; i < isItemsSetted.length; ++i)
			{
				if(!isItemsSetted[i])
					return false;
			}
			return true;
		}
		else
			return false;
	}
	
    private List<String> getAppNames()
	{
		List<String> softs = new ArrayList<String>();
		for(int i=0; i< permissions.size(); ++i)
		{
	        // This prefix forms the key used by getGuideIntents, refreshList and onActivityResult,
	        // so it must match in every place.
	        String sSoftUpdateMain = "去设置";
			softs.add(sSoftUpdateMain + permissions.get(i).getPermissionApp().getAppName());
		}
		return softs;
	}
	
	private List<Intent> getGuideIntents()
	{
		List<Intent> intents = new ArrayList<Intent>();
		for(int i=0; i< permissions.size(); ++i)
		{
            Intent intent = new Intent(this, GuideSetupActivity.class);
            intent.putExtra("PERMISSON_SETUP_DATA_KEY", permissions.get(i));
            String appName = "去设置" + permissions.get(i).getPermissionApp().getAppName();
            // Progress saved earlier for this app is passed along to GuideSetupActivity under the
            // same key it returns the flags with.
            if(guideSettedMap.containsKey(appName))
        		intent.putExtra("GUIDEITEM_SETUP_SETTED_KEY", (Serializable)guideSettedMap.get(appName));
			intents.add(intent);
		}
        return intents;
	}
	
	private List<String> getCloseLabels()
	{
		List<String> softs = new ArrayList<String>();
		softs.add(getResources().getString(R.string.softlist_close_sys_locker_btn));
		return softs;
	}
	
	private List<Intent> getCloseIntents()
	{
		List<Intent> intents = new ArrayList<Intent>();
		Intent intent = new Intent();
		// When either ROM check passes, developer settings are opened; otherwise the settings
		// screen for choosing a lock type is opened by explicit class.
		if(LockerHelper2.isMiuiV5() || LockerHelper2.isMiuiV6())
		{
			intent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
		}
		else
		{
			intent.setAction(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
			intent.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
		}
		intents.add(intent);
		return intents;
	}
	
	@Override
    protected void onDestroy()
	{
        super.onDestroy();
    }
	
	@Override
	public void onItemClick(Object item)
	{
		if (item instanceof SoftListItem)
		{
			boolean isStartActivity = false;
			SoftListItem softListItem = (SoftListItem) item;
			try{
				// getBtnClickOrder selects which button of the row was tapped and indexes the
				// matching intent; a failed lookup or launch falls into the catch, which shows a
				// toast.
				Intent intent = softListItem.getIntents().get(softListItem.getBtnClickOrder());
				if(intent == null)
				{
					ViaFlyLog.error(TAG, "intent is null");
				}
				else
				{
					// The close row is recognised by comparing its main text with the same
					// resource string refreshList used to build it.
					if(softListItem.getMainDes().equals(SoftListActivity.this.getResources().getString(R.string.softlist_close_sys_locker_main)))
					{
						startActivity(intent);
					}
					else
					{
						startActivityForResult(intent, 4097);
						// The index and label are kept so that onActivityResult knows which app a
						// returned result belongs to.
						pendingItemIndex = softListItem.getBtnClickOrder();
						pendingAppName = softListItem.getBtnDes().get(pendingItemIndex);
					}
					isStartActivity = true;
				}
			}catch (Exception e) {
				ViaFlyLog.warn(TAG, "onItemClick | exception occur");
				Toast.makeText(this, getString(R.string.permission_error_tip),
						Toast.LENGTH_LONG).show();
			}finally{
				// The close button is marked only if a settings screen was really started, after
				// 1000 ms. A helper float window then appears: through InitialHelper on the
				// checked ROM versions, else InitialSettingFloatWindow is added after 800 ms.
				if(isStartActivity && softListItem.getMainDes().equals(SoftListActivity.this.getResources().getString(R.string.softlist_close_sys_locker_main)))
				{
					if(itemCount == 0)
						clickGuideItem(0, 0, 1000);
					else
						clickGuideItem(1, 0, 1000);
					
					closeSysLockerClicked = true;
					if(LockerHelper2.isMiuiV5OrV6())
					{
						InitialHelper.startRunnable(R.layout.initial_float_window_miui_step3, true);
					}
					else
					{
						final View view = new InitialSettingFloatWindow(this);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CustomWindowManager1st.addWindowView(SoftListActivity.this, view);
							}
						}, 800);
					}
				}
			}
		}
	}
	
	/**
	 * The row is looked up among guideListView's children when the runnable runs, not when it is
	 * posted, and button clickOrder is set to the done state with empty text. If that child is not
	 * a SoftListItemView, nothing happens. delayTime is in milliseconds.
	 */
	private void clickGuideItem(final int itemOrder, final int clickOrder, int delayTime)
	{
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
		        View itemView = guideListView.getChildAt(itemOrder);
		        if (itemView instanceof SoftListItemView)
		        {
		            SoftListItemView softListItemView = (SoftListItemView) itemView;
		            softListItemView.setButtonState(clickOrder, "", true);
		        }
			}
		}, delayTime);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		switch (requestCode)
		{
		case 4097:
			// On success the flags are stored, and the app's item and button are marked at once.
			// The next refreshList recomputes itemSetted from isAllSetted.
			if (resultCode == RESULT_OK)
			{
				if(data != null)
				{
					boolean[] guideListSetted = (boolean[]) data.getSerializableExtra("GUIDEITEM_SETUP_SETTED_KEY");
					if(guideListSetted != null)
					{
						// 保存结果
						guideSettedMap.put(pendingAppName, guideListSetted);
						if(itemSetted != null)
							itemSetted[pendingItemIndex] = true;
						clickGuideItem(0, pendingItemIndex, 0);
					}
				}
			}
			else if(resultCode == RESULT_CANCELED)
			{
				if(data != null)
				{
					boolean[] guideListSetted = (boolean[]) data.getSerializableExtra("GUIDEITEM_SETUP_SETTED_KEY");
					if(guideListSetted != null)
					{
						guideSettedMap.put(pendingAppName, guideListSetted);
					}
				}
			}
			break;
		default:
			break;
		}
    }
	
	private static final String TAG = "SoftListActivity";
	private List<PermissionEntry> permissions;
	private GuideListView guideListView;
	private SoftListMainView mainView;
	/**
	 * The Handler binds to the thread that builds the activity, so every posted marking and window
	 * task runs there.
	 */
	private Handler handler = new Handler();
	private HashMap<String,boolean[]> guideSettedMap;
	private int itemCount = 0;
	/**
	 * Holds one flag for each app button, with length itemCount; it stays null until a rebuild
	 * finds apps.
	 */
	private boolean[] itemSetted;
	private boolean closeSysLockerClicked = false;
    /**
     * These are set when an app guide is launched and read in onActivityResult for request 4097.
     */
    private int pendingItemIndex;
    private String pendingAppName;
}
