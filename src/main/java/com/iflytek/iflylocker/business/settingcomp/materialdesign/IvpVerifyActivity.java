/*
 * The voiceprint-verification settings screen: the base activity shows the view from
 * loadContentView, and onCreate places an IvpVerifySettingsFragment into R.id.fragment_parent. A
 * fragment is added only when there is no saved state, because after a restore the fragment
 * manager brings back the earlier one. The screen title is taken from a string resource on every
 * creation.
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
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.IvpVerifySettingsFragment;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.LockerBaseFragment;
import com.iflytek.lockscreen.R;

public class IvpVerifyActivity extends LockerNewBaseActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private LockerBaseFragment fragment;

	/**
	 * 声纹验证设置界面.
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragmentManager = getSupportFragmentManager();
		// Without this check, each recreation would stack a second fragment on top of the restored
		// one.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragment = new IvpVerifySettingsFragment();
			fragmentTransaction.add(R.id.fragment_parent, fragment);
			fragmentTransaction.commit();
		}
		// Set on every creation, because the title is not part of the restored fragment state.
		setBaseTitle(getResources().getString(
				R.string.settings_voice_print_verify_title));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.iflylocker.business.LockerNewBaseActivity#loadContentView()
	 */
	@Override
	protected View loadContentView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent and cast to RelativeLayout, so the root of
		// fragment_container_layout must be a RelativeLayout or this cast throws.
		RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_container_layout, null);
		return contentLayout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.iflylocker.business.LockerNewBaseActivity#loadDataBeforeView
	 * ()
	 */
	@Override
	protected void loadDataBeforeView() {
	}
}
