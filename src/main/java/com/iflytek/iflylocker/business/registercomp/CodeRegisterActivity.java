/*
 * Registers a new main lock secret. The EXTRA_FROM_WHERE value of the launching intent picks which
 * registration view fills the root layout, and that view calls back into this activity, which
 * stores the result through LockerHelper.LockerStatus.setMainLocker and then closes. Value 5 shows
 * the digit code view, which is handed the original intent, and value 6 shows the pattern view
 * with this activity as its listener. Any other value, including the -1 default when the extra is
 * absent, adds no view.
 */
package com.iflytek.iflylocker.business.registercomp;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.registercomp.views.IvpCodeViewNew;
import com.iflytek.iflylocker.business.registercomp.views.PatternRegisterView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import unnamed.ErrorListener;
import unnamed.ResultListener;
import unnamed.LockerHelper;

public class CodeRegisterActivity extends LockerBaseActivity implements ResultListener, ErrorListener {

    private IvpCodeViewNew codeView;
    private RelativeLayout rootView;
    private RelativeLayout.LayoutParams layoutParams;
    //来自哪里
    private int fromWhere;
    private PatternRegisterView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen_relativelayout_only);

        fromWhere = getIntent().getIntExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", -1);
        rootView = (RelativeLayout) findViewById(R.id.ls_modify_rootview);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (fromWhere == 5) {
            setTitle(getResources().getString(R.string.usedigitlocker));
            codeView = new IvpCodeViewNew(this, getIntent());
            // Clearing first makes the chosen view the only child of the root.
            rootView.removeAllViews();
            rootView.addView(codeView, layoutParams);
        }else if(fromWhere == 6){
            setTitle(getResources().getString(R.string.usepatternlocker));
            patternView = new PatternRegisterView(this);
            patternView.setListener(this);
            rootView.removeAllViews();
            rootView.addView(patternView, layoutParams);
        }

    }

    @Override
    public void onCodeRegistered(final String password) {
        //延迟保存数字密码后关闭界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The secret is stored as a one-element array under the digit type string.
                LockerHelper.LockerStatus.setMainLocker("LockerStatus.DIGIT", new String[]{password});

                CodeRegisterActivity.this.finish();
            }
        }, 300);
    }

    /**
     * Left empty: this screen never acts on a verification result.
     */
    @Override
    public void onCodeVerified() {

    }

    @Override
    public void onPatternRegistered(String password) {
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.PATTERN", new String[]{password});

        this.finish();
    }

    @Override
    public void onPatternRegisterCancel() {
        this.finish();
    }
}
