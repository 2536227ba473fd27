package com.iflytek.yd.ui;

import android.view.View;

/**
 * Click listener of a fragment's title-bar back button: hands the click to the fragment.
 */
public class BackButtonListener implements View.OnClickListener {

    private final BaseFragment mFragment;

    public BackButtonListener(BaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        mFragment.onClickBackButton(v);
    }
}
