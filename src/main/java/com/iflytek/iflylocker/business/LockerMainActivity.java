/*
 * Hosts the main settings screen: a left drawer menu of seven items and a content area that shows
 * one fragment at a time, chosen by the selected item's index. The steps at creation depend on
 * each other: the base onCreate first calls loadDataBeforeView, which builds the item list and
 * selects index 0, then loadContentView, which inflates the drawer, and only after that do
 * initMenu and parseIntent use the list. The shared currentIndex is changed by intents, menu
 * clicks and the back key. Each of these paths deselects the old item, selects the new one, tells
 * the menu fragment and calls switchFragment.
 */
package com.iflytek.iflylocker.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.inittialsetting.LockerInitialSettingActivity1st;
import com.iflytek.iflylocker.business.menu.MenuFragment;
import com.iflytek.iflylocker.common.material.menu.MaterialMenuDrawable;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BlcConfigAdapter;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;
import com.iflytek.viafly.blc.operation.entities.RecommendInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ExtraData;
import unnamed.ImagePickerManager;
import unnamed.ViaFlyLog;
import unnamed.MenuItem;
import unnamed.AppRecommendRequest;

/**
 * 
 * 类名称：LockerMainActivity<br>
 * 功能说明: 主界面，包含菜单入口<br>
 * 
 */
public class LockerMainActivity extends LockerNewBaseActivity implements
		MenuFragment.MenuItemClickListener, BlcVersionAdapter.VersionCheckListener,
		AppRecommendRequest.RecommendCallback {

	/**
	 * Inflated root of the screen, handed to the base class as the content view, so it sits below
	 * the title bar.
	 */
	private DrawerLayout drawerLayout;
	private RelativeLayout menuContainer;

	/**
	 * 菜单是否已展开
	 */
	private boolean menuOpen = false;
	/**
	 * 当前选中的menu项
	 */
	private int currentIndex = -1;

	/**
	 * Menu list placed in the drawer; onItemMoved is how it learns of every selection change.
	 */
	private MenuFragment menuFragment;

	/**
	 * Seven items whose list position equals their order value, so order, position and
	 * currentIndex can be used interchangeably.
	 */
	private List<MenuItem> menuItems;
	
	/**
	 * Serializable extra from the last intent, passed on unchanged to each fragment that
	 * switchFragment creates.
	 */
	private unnamed.ExtraData extraData;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private LockerInitialSettingActivity1st.InnerScreenReceiver screenReceiver;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The super call must come first: it fills menuItems and drawerLayout, which initMenu and
		// parseIntent read.
		super.onCreate(savedInstanceState);
		initMenu();
		parseIntent();
		switchFragment();
		initServices();
		registerScreenReceiver();
		setEvaluateIconEnable();
		checkVersionInBackground();
	}

	/**
	 * A missing index extra means 0, and the index must lie in 0..6 because it is used to index
	 * menuItems directly. When the index already equals currentIndex the selection is left alone,
	 * but extraData is still replaced, so the following switchFragment passes the new data.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		int intentMenuIndex = intent.getIntExtra(
				"ENTER_MAIN_ACTIVITY_MENU_INDEX", 0);
		extraData = 
				(unnamed.ExtraData) getIntent().getSerializableExtra("ENTER_MAIN_ACTIVITY_EXTRA_DATA");
		ViaFlyLog.debug("LockerMainActivity", "parserIntent | intentMenuIndex : " + intentMenuIndex + " mExtraData : " + extraData);
		if(intentMenuIndex != currentIndex){
    		int oldIndex = currentIndex;
    		currentIndex = intentMenuIndex;
			menuItems.get(oldIndex).setSelected(false);
			menuItems.get(currentIndex).setSelected(true);
			menuFragment.onItemMoved(oldIndex, currentIndex);
    	}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, parseIntent's getIntent would still return the intent that first
		// started the activity.
		setIntent(intent);
		parseIntent();
		switchFragment();
	}

	/**
	 * Creates the fragment named by the selected item by reflection and swaps it into the content
	 * container.
	 */
	@SuppressWarnings("unchecked")
	private void switchFragment() {
		Fragment curFragment = null;
		MenuItem menuItem = menuItems.get(currentIndex);
		String fragmentClass = menuItem.getFragmentClassName();
		try {
			Class<Fragment> fragment = (Class<Fragment>) Class
					.forName(fragmentClass);
			// Needs a public no-argument constructor. Any failure is swallowed and leaves
			// curFragment null, so neither the shown fragment nor the title changes.
			curFragment = fragment.newInstance();
		} catch (Exception e) {
		}
		if (curFragment != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ENTER_MAIN_ACTIVITY_EXTRA_DATA", extraData);
			curFragment.setArguments(bundle);
			FragmentManager fm = this.getSupportFragmentManager();
			// replace removes whichever fragment was in the container before.
			fm.beginTransaction().replace(R.id.locker_main_fragment_container, curFragment)
					.commit();
		}
			
		if(curFragment != null){
			String title = getString(menuItem.getTitleRes());
	    	setBaseTitle(title);
		}
	}

	private void initMenu() {
		menuFragment = new MenuFragment();
		// The same list object is shared, so selection flags set later by this activity are
		// visible to the menu.
		menuFragment.setItems(menuItems);
		FragmentManager fm = this.getSupportFragmentManager();
		fm.beginTransaction().add(R.id.locker_main_menu, menuFragment)
				.commit();
	}
	
	private void initServices(){
		updateMsgIcon();
		AppRecommendRequest util = AppRecommendRequest.getInstance(this);
        util.setCallback(this);
        // requestRecommend asks for class 1212; onFinished then refreshes the message icon.
        util.requestRecommend();
	}

	@Override
	protected View loadContentView() {
		initDrawer();
		return drawerLayout;
	}

	private void initDrawer() {
		drawerLayout = (DrawerLayout) LayoutInflater.from(this).inflate(
				R.layout.locker_main, null);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		drawerLayout.setDrawerListener(new MenuDrawerListener());
		menuContainer = (RelativeLayout) drawerLayout
				.findViewById(R.id.locker_main_menu);
		// The menu stays GONE while closed and is made visible by a slide or an icon click.
		menuContainer.setVisibility(View.GONE);
	}

	/**
	 * Drives the burger-to-arrow icon from drawer motion and keeps menuOpen and the menu's
	 * visibility in step with the drawer.
	 */
	class MenuDrawerListener extends DrawerLayout.SimpleDrawerListener {

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			menuContainer.setVisibility(View.VISIBLE);
			if (menuOpen) {
				// The drawer reports 0..1 in both directions, so while open the offset is mirrored
				// into 1..2. Opening at 0.3 gives 0.3, and closing at 0.3 gives 1.7, so the icon
				// moves on past the arrow instead of reversing.
				slideOffset = 2 - slideOffset;
			}
			if (slideOffset < 0 || slideOffset > 2) {
				return;
			}
			mMenuDrawable
					.setTransformationOffset(
							MaterialMenuDrawable.AnimationState.BURGER_ARROW,
							slideOffset);
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			// Only the menu drawer changes the open flag; any other drawer view is ignored.
			if (drawerView == menuContainer) {
				menuContainer.setVisibility(View.GONE);
				menuOpen = false;
			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			if (drawerView == menuContainer) {
				menuOpen = true;
			}
		}

	}

	@Override
	protected void onMenuIconClick() {
		if (menuOpen) {
			drawerLayout.closeDrawer(menuContainer);
		} else {
			menuContainer.setVisibility(View.VISIBLE);
			// The menu is made visible first and opened 100 ms later on the main thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					drawerLayout.openDrawer(menuContainer);
				}
			}, 100);
		}
	}

	/**
	 * 响应menu切换的回调
	 */
	@Override
	public void onItemClick(MenuItem mItem) {
		// Tapping the item already shown only closes the drawer; any other item moves the
		// selection, swaps the fragment, then closes.
		int newOrder = mItem.getOrder();
		if(newOrder == currentIndex){
			drawerLayout.closeDrawer(menuContainer);
		}else{
			int oldMenuIndex = currentIndex;
			currentIndex = newOrder;
			menuItems.get(oldMenuIndex).setSelected(false);
			menuItems.get(currentIndex).setSelected(true);
			menuFragment.onItemMoved(oldMenuIndex, currentIndex);
			this.switchFragment();
			drawerLayout.closeDrawer(menuContainer);
		}
	}

	/**
	 * Orders 0..6 must match list positions. The strings are fully qualified fragment class names
	 * loaded by switchFragment, so renaming such a class requires changing its string here.
	 */
	private List<MenuItem> buildMenuItems() {
		List<MenuItem> menuList = new ArrayList<MenuItem>();
		menuList
				.add(new MenuItem(
						0,
						R.drawable.menu_ivp_unlock,
						R.drawable.menu_ivp_unlock_selected,
						R.string.locker_menu_ivp_unlock,
						"com.iflytek.iflylocker.business.settingcomp.themecode.Fragment.MainThemeFragment"));
		menuList
				.add(new MenuItem(
						1,
						R.drawable.menu_advanced,
						R.drawable.menu_advanced_selected,
						R.string.locker_menu_advanced_ivp,
						"com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.AdvancedVoiceControlFragment"));
		menuList.add(new MenuItem(
						2,
						R.drawable.menu_wallpaper,
						R.drawable.menu_wallpaper_selected,
						R.string.locker_menu_wallpaper,
						"com.iflytek.iflylocker.business.wallpager.view.WallpaperFragment"));
		menuList
				.add(new MenuItem(
						3,
						R.drawable.menu_utility_function,
						R.drawable.menu_utility_function_selected,
						R.string.locker_menu_utility_function,
						"com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.UtilityFunctionsFragment"));
		menuList.add(new MenuItem(
				4,
				R.drawable.menu_individual,
				R.drawable.menu_individual_selected,
				R.string.locker_menu_individuation,
				"com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.MoreIndividuationSettingsFragment"));
		menuList
				.add(new MenuItem(
						5,
						R.drawable.menu_about,
						R.drawable.menu_about_selected,
						R.string.locker_menu_about,
						"com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.AboutSettingsFragment"));
		menuList
				.add(new MenuItem(
						6,
						R.drawable.menu_problem,
						R.drawable.menu_problem_selected,
						R.string.locker_menu_problem_fix,
						"com.iflytek.iflylocker.business.permissionguide.ProblemFixFragment"));
		return menuList;
	}

	@Override
	protected void loadDataBeforeView() {
		menuItems = buildMenuItems();
		// Index 0 is selected before any view exists, so parseIntent always has a valid old index
		// to deselect.
		currentIndex = 0;
		menuItems.get(currentIndex).setSelected(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the first item leaves the screen; on any other item it returns to item 0
			// instead.
			if(currentIndex == 0){
				this.finish();
			}else{
				int oldIndex = currentIndex;
				currentIndex = 0;
				menuItems.get(oldIndex).setSelected(false);
				menuItems.get(currentIndex).setSelected(true);
				menuFragment.onItemMoved(oldIndex, currentIndex);
				this.switchFragment();
			}
			// Back is always consumed here, so the base handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 returns a picked image and 3 the position to delete (WallpaperDeleteDialog's
		// "delete_pos"); other results are ignored.
		if(requestCode == 2 && resultCode == RESULT_OK){
			ImagePickerManager.getInstance(this).handleResult(data);
		} else if(requestCode == 3 && resultCode == RESULT_OK){
			// A missing extra yields -1, which is passed on as is.
			int deletePos = data.getIntExtra("delete_pos", -1);
			ImagePickerManager.getInstance(this).deleteImage(deletePos);
		}
	}
	
	@Override
	public void onFinished() {
		// Called by the recommendation request when it completes, so the icon reflects the fetched
		// result.
		updateMsgIcon();
	}
	
	private void updateMsgIcon(){
		// The message icon is shown only when recommendation info exists.
		mMsgImg.setVisibility(
                (AppRecommendRequest.getInstance(this).getRecommendInfo() != null ? View.VISIBLE : View.GONE));
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Clears the listeners on the shared singletons so they stop calling into this destroyed
		// activity.
		AppRecommendRequest.getInstance(this).setCallback(null);
		BlcVersionAdapter.getInstance(getApplicationContext()).setBlcListener(null);
		unregisterScreenReceiver();
	}
	
	private void registerScreenReceiver(){
		// The receiver holds this activity only weakly, so it does not keep a finished activity
		// alive.
		screenReceiver = new LockerInitialSettingActivity1st.InnerScreenReceiver(new WeakReference<Context>(this));// 实例化Receiver   
		IntentFilter intentFilter  = new IntentFilter();  
		intentFilter.addAction("LockerServiceIntentManager.ACTION_LOCKSCREEN_OFF_INNER");   
		registerReceiver(screenReceiver, intentFilter);  
	}
	
	private void unregisterScreenReceiver() {
		// unregisterReceiver is skipped when registration never happened.
		if (screenReceiver != null)
			unregisterReceiver(screenReceiver);
	}
	
	private void checkVersionInBackground(){
		// Both checks run on a new thread, off the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BlcConfigAdapter.getInstance(getApplicationContext()).checkRunConfig();
				BlcVersionAdapter.getInstance(getApplicationContext()).checkVersion(1, LockerMainActivity.this, false);	
			}
		}).start();
	}
	@Override
	public void onCheckSuccess(UpdateInfo info) {
		ViaFlyLog.info("LockerMainActivity", "onVersionCheckResult runs");
		// An update is offered only when the adapter allows showing it on this screen and judges
		// this UpdateInfo worth showing.
		if (BlcVersionAdapter.getInstance(this).isShowInHome()) {
			if (BlcVersionAdapter.getInstance(this).isNeedShowUpdate(info)) {
				ViaFlyLog.info("LockerMainActivity", "onVersionCheckResult isNeedShowUpdate");
				BlcVersionAdapter.getInstance(getApplicationContext()).showNewVersion(getApplicationContext());
			}
		}
	}

	@Override
	public void onCheckError(int errorCode) {
		ViaFlyLog.info("LockerMainActivity", "onVersionCheckError runs errorCode is " + errorCode);
	}
}
