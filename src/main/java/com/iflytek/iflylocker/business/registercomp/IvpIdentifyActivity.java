/*
 * Asks the user to prove the current main lock before an action goes ahead. onCreate reads the
 * saved main lock type once, then runs both show methods, and each one checks that type. A digit
 * lock gets a code view built from a fresh intent carrying EXTRA_FROM_WHERE 4, and a pattern lock
 * gets an inflated confirm layout whose pattern view reports to this activity. Success from either
 * view ends in routeAfterIdentify, which branches on the EXTRA_FROM_WHERE value this activity was
 * started with.
 */
package com.iflytek.iflylocker.business.registercomp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.registercomp.views.IvpCodeViewNew;
import com.iflytek.iflylocker.business.registercomp.views.PatternUnlockView;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerEncryptSettingActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;

import java.util.List;

import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.PatternResultListener;
import unnamed.PatternUtils;

public class IvpIdentifyActivity extends LockerBaseActivity implements PatternResultListener {

    private RelativeLayout rootView;
    private RelativeLayout.LayoutParams layoutParams;
    private IvpCodeViewNew codeView;
    private PatternUnlockView patternView;
    private TextView titleView;
    private String lockerStatus;
    private int fromWhere;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("密码验证");
        setContentView(R.layout.lockscreen_relativelayout_only);

        fromWhere = getIntent().getIntExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", -1);
        rootView = (RelativeLayout) findViewById(R.id.ls_modify_rootview);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // This is read once here, and both show methods depend on it, so it must be set before
        // they run.
        lockerStatus = LockerHelper.LockerStatus.getMainLocker();

        // At most one of these calls adds a view, because the stored status cannot equal both type
        // strings. For any other status, the root keeps whatever the layout gave it.
        showCodeView();
        showPatternView();
    }

    /**
     * 显示图案锁
     */
    private void showPatternView(){
        if (lockerStatus.equalsIgnoreCase("LockerStatus.PATTERN")) {
            View confirmView = LayoutInflater.from(this).inflate(R.layout.lockscreen_pattern_password_confirm, null);
            patternView = (PatternUnlockView) confirmView.findViewById(R.id.pattern_unlock_view);
            patternView.setOnPatternListener(this);
            // titleView is assigned only in this branch, which is why the wrong-pattern path
            // checks it for null.
            titleView = (TextView) confirmView.findViewById(R.id.tv_pattern_confirm_title);
            rootView.addView(confirmView, layoutParams);
        }
    }

    /**
     * 显示数字密码view
     */
    private void showCodeView(){
        if (lockerStatus.equalsIgnoreCase("LockerStatus.DIGIT")) {
            Intent mIntent = new Intent();
            mIntent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", 4);
            codeView = new IvpCodeViewNew(this, mIntent);
            rootView.removeAllViews();
            rootView.addView(codeView, layoutParams);
        }
    }
    @Override
    public void onCodeRegistered(String password) {

    }

    @Override
    public void onCodeVerified() {
        this.routeAfterIdentify();
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<PatternUnlockView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<PatternUnlockView.Cell> pattern) {
        if (PatternUtils.matchesSavedPattern(pattern)) {
            //密码验证成功后跳转。需要区别对待
            this.routeAfterIdentify();
        } else {
            // A wrong pattern shows the Wrong display mode for 800 ms and replaces the title with
            // a retry message. Nothing finishes, so the user can draw again.
            patternView.setDisplayMode(PatternUnlockView.DisplayMode.Wrong, 800);
            if (titleView != null){
                titleView.setText("图案绘制不正确，请重试");
            }
        }
    }

    //验证成功后的跳转
    private void routeAfterIdentify(){

        //来自取消主锁功能
        if (fromWhere == 11){
            // Resets the main lock to none with an empty secret array and logs the voice switch as
            // off. This branch then falls through to the immediate finish at the end.
            LockerHelper.LockerStatus.setMainLocker("LockerStatus.NONE",new String[]{});
            LockerLogHelper.getInstance(IvpIdentifyActivity.this).logVoiceSwitch(false);
        }else if (fromWhere == 27){

            // The work here runs 300 ms later: it turns the locker switch off, unlocks through the
            // service helper, records the current time under the sleep switch-off key, and then
            // finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockerHelper.LockerStatus.setLockerSwitchOn(false);
                    LockerServiceHelper.unlock(IvpIdentifyActivity.this);
                    LockerHelper.EnablePrefs.setLongSetting("com.iflytek.lockscreen.SLEEP_USER_SWITCH_OFF_TIME", System.currentTimeMillis());
                    IvpIdentifyActivity.this.finish();
                }
            }, 300);
            // Returning skips the immediate finish below, so the activity stays open until its
            // delayed runnable closes it. The two branches that follow do the same.
            return;

        }else if (fromWhere == 26){
            // Opens the encrypt settings screen after 300 ms and finishes this one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent();
                    mIntent.setClass(IvpIdentifyActivity.this,LockerEncryptSettingActivity.class);
                    startActivity(mIntent);
                    IvpIdentifyActivity.this.finish();
                }
            }, 300);
            return;

        } else if (fromWhere == 28){
            // Makes the same hand-off to the online password screen, with a shorter 100 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent();
                    mIntent.setClass(IvpIdentifyActivity.this,OnlinePasswordActivity.class);
                    startActivity(mIntent);
                    IvpIdentifyActivity.this.finish();
                }
            }, 100);
            return;

        }
        // Reached by the reset branch and by any unmatched value, including the -1 default.
        this.finish();
    }

}
