/*
 * The voice-dial settings screen: it hosts a VoiceDialSettingsFragment in R.id.fragment_parent and
 * gives it a centered, initially hidden progress bar that the activity adds to the base activity's
 * mRoot. The bar is created again with each activity instance, so onCreate passes it both to a new
 * fragment and to a restored one. The content comes from loadContentView, and the title from a
 * string resource.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.LockerBaseFragment;
import com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment.VoiceDialSettingsFragment;
import com.iflytek.iflylocker.common.material.MaterialProgressBar;
import com.iflytek.lockscreen.R;

public class VoiceDialActivity extends LockerNewBaseActivity {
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
	 * MaterialProgressBar.
	 */
	private MaterialProgressBar progressBar;

	/**
	 * 声控拨号界面.
	 * 
	 * @param savedInstanceState
	 *            Bundle.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bar is created before the fragment is handled so that both branches below can hand
		// it over.
		progressBar = new MaterialProgressBar(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centering depends on mRoot being a RelativeLayout parent that honours these layout
		// params.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Starts hidden; the fragment receives the bar and can show it later.
		progressBar.setVisibility(View.INVISIBLE);
		mRoot.addView(progressBar, params);

		fragmentManager = getSupportFragmentManager();
		// A restored fragment is kept and only given the new progress bar, so a new one is added
		// only without saved state.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragment = new VoiceDialSettingsFragment();
			((VoiceDialSettingsFragment) fragment).setProgressBar(progressBar);
			fragmentTransaction.add(R.id.fragment_parent, fragment);
			fragmentTransaction.commit();
		} else if (fragmentManager.findFragmentById(R.id.fragment_parent) instanceof VoiceDialSettingsFragment) {
			fragment = (LockerBaseFragment) fragmentManager.findFragmentById(R.id.fragment_parent);
			((VoiceDialSettingsFragment) fragment).setProgressBar(progressBar);
		}
		// The title is set on both the fresh and the restored path.
		setBaseTitle(getResources().getString(R.string.callunderlockscreen));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.iflylocker.business.LockerNewBaseActivity#loadContentView()
	 */
	@Override
	protected View loadContentView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The root of fragment_container_layout must be a RelativeLayout or this cast throws.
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
