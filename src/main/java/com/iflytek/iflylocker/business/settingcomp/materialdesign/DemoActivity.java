/*
 * Hosts a UtilityFunctionsFragment inside R.id.main_layout of the demo layout, adding it only on a
 * fresh start so that the fragment is not duplicated after a restore.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.LockerBaseFragment;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.UtilityFunctionsFragment;
import com.iflytek.lockscreen.R;

public class DemoActivity extends FragmentActivity {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the transaction below needs R.id.main_layout to
		// exist as its container.
		setContentView(R.layout.demo_layout);
		fragmentManager = getSupportFragmentManager();
		// A fresh fragment is added only when there is no saved state to restore from.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			// The field is set only on a fresh start and stays null after a restore, even though
			// the restored fragment is still showing.
			fragment = new UtilityFunctionsFragment();
			fragmentTransaction.add(R.id.main_layout, fragment);
			fragmentTransaction.commit();
		}
	}
}
