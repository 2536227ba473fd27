/*
 * Lets the user pick a lock type and register it as the main lock. onCreate shows a selection
 * view, and its choice callbacks swap the root's content for either a digit code view (given
 * EXTRA_FROM_WHERE 2) or a pattern registration view. Whichever registration completes stores its
 * secret through setMainLocker under the matching type string and closes the activity. Cancelling
 * the pattern closes the activity without saving.
 */
package com.iflytek.iflylocker.business.registercomp;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.registercomp.views.IvpCodeViewNew;
import com.iflytek.iflylocker.business.registercomp.views.IvpRegisterSelectView;
import com.iflytek.iflylocker.business.registercomp.views.PatternRegisterView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import unnamed.CompositeListener;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;

public class IvpModifyActivity extends LockerBaseActivity implements CompositeListener {

    private RelativeLayout rootView;
    private RelativeLayout.LayoutParams layoutParams;
    private IvpRegisterSelectView selectView;
    private IvpCodeViewNew codeView;
    private PatternRegisterView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择备用密码");
        setContentView(R.layout.lockscreen_relativelayout_only);

        rootView = (RelativeLayout) findViewById(R.id.ls_modify_rootview);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        selectView = new IvpRegisterSelectView(this);
        rootView.addView(selectView, layoutParams);
    }

    @Override
    public void onDigitalPasswordSelected() {
        Intent mIntent = new Intent();
        mIntent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 2);
        codeView = new IvpCodeViewNew(this, mIntent);
        rootView.removeAllViews();
        rootView.addView(codeView, layoutParams);
    }

    @Override
    public void onPatternPasswordSelected() {
        patternView = new PatternRegisterView(this);
        patternView.setListener(this);
        rootView.removeAllViews();
        int dp50 = LockerHelper2.dpToPx(50.0F);
        // The margins go onto the shared layoutParams object itself. The top is 50 dp converted to
        // pixels, while the bottom 20 is passed as raw pixels.
        layoutParams.setMargins(0,dp50,0,20);
        rootView.addView(patternView, layoutParams);
    }

    @Override
    public void onPatternRegisterCancel() {
        this.finish();
    }

    @Override
    public void onPatternRegistered(String password) {

        LockerHelper.LockerStatus.setMainLocker("LockerStatus.PATTERN", new String[]{password});

        this.finish();
    }

    @Override
    public void onCodeRegistered(String password) {
        // Unlike the registration activity, this saves the digit secret and closes at once, with
        // no delay.
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.DIGIT", new String[]{password});
        this.finish();
    }

    @Override
    public void onCodeVerified() {

    }

    /**
     * Left empty, so choosing no password keeps the selection view on screen.
     */
    @Override
    public void onNoPasswordSelected() {

    }
}
