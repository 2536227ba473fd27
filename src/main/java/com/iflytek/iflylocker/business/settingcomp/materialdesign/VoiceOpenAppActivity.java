/*
 * The settings screen for opening apps by voice: it shows the container view from loadContentView,
 * places a VoiceOpenAppSettingsFragment into R.id.fragment_parent on a fresh start, and sets the
 * title from a string resource. After a restore, the fragment manager's own copy of the fragment
 * is shown instead, and the fragment field stays null.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.LockerBaseFragment;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.VoiceOpenAppSettingsFragment;
import com.iflytek.lockscreen.R;

public class VoiceOpenAppActivity extends LockerNewBaseActivity {
	/**
	 * FragmentManager.
	 */
	private FragmentManager fragmentManager;

	/**
	 * FragmentTransaction.
	 */
	private FragmentTransaction fragmentTransaction;

	/**
	 * LockerBaseFragment.
	 */
	private LockerBaseFragment fragment;

	/**
	 * 声控打开应用设置界面.
	 * 
	 * @param savedInstanceState
	 *            Bundle.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The manager is fetched on every creation, but it is used only when no saved state
		// exists.
		fragmentManager = getSupportFragmentManager();
		// A restored fragment is kept, so a new one is added only without saved state.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragment = new VoiceOpenAppSettingsFragment();
			fragmentTransaction.add(R.id.fragment_parent, fragment);
			fragmentTransaction.commit();
		}
		// Applied on every creation, restored or not.
		setBaseTitle(getResources().getString(R.string.appunderlockscreen));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.iflylocker.business.LockerNewBaseActivity#loadContentView()
	 */
	@Override
	protected View loadContentView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent; the base activity decides where the returned view is placed.
		// The cast requires the layout root to be a RelativeLayout.
		RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_container_layout, null);
		return contentLayout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.iflylocker.business.LockerNewBaseActivity#loadDataBeforeView()
	 */
	@Override
	protected void loadDataBeforeView() {
	}
}
