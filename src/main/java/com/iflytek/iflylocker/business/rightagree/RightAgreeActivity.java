/*
 * Shows a permission statement screen sized to the display, with its text loaded from a bundled
 * HTML asset, and acts on the user's choice. Agree stores LOCKER_RIGHT_AGREE as true, sends an
 * intent telling DaemonService of the agreement, opens SplashActivity and closes. Cancel or Back
 * shows a notice and kills the process about a second later.
 */
package com.iflytek.iflylocker.business.rightagree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.base.environment.Environment;
import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.iflylocker.business.inittialsetting.SplashActivity;
import com.iflytek.iflylocker.business.lockercomp.service.DaemonService;
import com.iflytek.lockscreen.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.LockerHelper;

/**
 * RightAgreeActivity
 * 权限声明Activity
 */
public class RightAgreeActivity extends Activity implements OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        View view = LayoutInflater.from(this).inflate(R.layout.viafly_right_agreement, null);
        // 95% of screen width and 90% of height; a 1080x1920 screen gives 1026x1728.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(), getDialogHeight());
        setContentView(view, params);

        Button btn_cancel = (Button) findViewById(R.id.button_right_cancel);
        Button btn_agree = (Button) findViewById(R.id.button_right_agree);
        btn_cancel.setOnClickListener(this);
        btn_agree.setOnClickListener(this);

        initContent();
    }

    /**
     * 初始化动态内容
     */
    private void initContent() {
        TextView title = (TextView) findViewById(R.id.right_title);
        // 60 reference pixels scaled to the screen; 1080 wide gives 90 px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(60));
        webView = (WebView) findViewById(R.id.wv_right_content);
        webView.loadUrl("file:///android_asset/web/right.html");
    }

    @Override
    public void onClick(View v) {
        // After either branch the activity finishes, cancel included.
        if (v.getId() == R.id.button_right_cancel) {
            exitApp();
        } else if (v.getId() == R.id.button_right_agree) {
            //重置权限申明开关
            LockerHelper.BasePrefs.setBooleanSetting("LOCKER_RIGHT_AGREE", true);
	        
            //通知Daemon service 权限申明已经同意
            Intent intent = new Intent(this, DaemonService.class);
            // The service must match this action and extra key to learn of the agreement.
            intent.setAction("com.iflytek.locker.right_agree");
            intent.putExtra("DaemonServiceIntentManager.RIGHT_AGREE_KEY", true);
            startService(intent);
            
            // Splash opens only after the setting is stored and the service is told.
            launchActivity(SplashActivity.class);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity finishes first; the process kill follows after the delay set in
            // exitApp.
            finish();
            exitApp();
            // Back is consumed: it closes the screen and ends the process. Other keys, such as
            // volume, get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void launchActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // If SplashActivity already runs in the target task, activities above it are cleared and
        // that instance gets the intent instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 按照屏幕宽度比例缩放
     * 
     * @param original
     *            以720为基准的值
     */

    private int scaleByWidth(int original) {
        // Multiplying before dividing keeps integer precision; a 720-wide screen returns the value
        // unchanged.
        return Environment.getScreenWidth(this) * original / 720;
    }

    @SuppressWarnings("deprecation")
    private int getDialogWidth() {
        return (int) (Environment.getScreenWidth(this) * 0.95);
    }

    @SuppressWarnings("deprecation")
    private int getDialogHeight() {
        return (int) (Environment.getScreenHeight(this) * 0.9);
    }

    /**
     * 退出程序
     */
    private void exitApp() {
        Toast.makeText(this, getString(R.string.right_cancel_tips), Toast.LENGTH_SHORT).show();
        // The one-second delay lets the toast appear before killProcess ends the whole process,
        // including any pending work.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);

    }

    /**
     * A View built with this activity as its context; it adds no behaviour of its own.
     */
    class StateHelper extends View {

        StateHelper() {
            super(RightAgreeActivity.this);
        }
    }
}
