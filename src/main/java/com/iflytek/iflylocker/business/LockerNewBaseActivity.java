/*
 * Base for the app's screens. It builds a root layout that holds a status-bar spacer, a title bar
 * and a content view supplied by the subclass. onCreate calls loadDataBeforeView before inflating
 * anything and then places loadContentView's result below the title bar, so subclasses can rely on
 * their data being ready when they build views. Title-bar clicks go to overridable hooks. The menu
 * icon finishes the activity unless a subclass overrides it, and it shows as an arrow on every
 * screen except LockerMainActivity.
 */
package com.iflytek.iflylocker.business;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.apprecommand.AppRecommandActivity;
import com.iflytek.iflylocker.business.settingcomp.dialog.GoodEvaluateDialog;
import com.iflytek.iflylocker.common.material.menu.MaterialMenuDrawable;
import com.iflytek.lockscreen.R;

import unnamed.DeviceUtil;
import unnamed.LockerHelper2;

/**
 * 
 * 类名称：LockerNewBaseActivity<br>
 * 
 */
public abstract class LockerNewBaseActivity extends FragmentActivity {

    /**
     * Root view passed to setContentView. The drawable and message icon are protected so
     * subclasses can animate and show or hide them.
     */
    protected RelativeLayout mRoot;
    protected MaterialMenuDrawable mMenuDrawable;
    protected ImageView mMsgImg;
    
    /**
     * 控件
     */
    protected RelativeLayout mTitleContainer;
    private View mNotificationView;
    private ImageView mMenuImg;
    private TextView mTitleTxt;//标题中间的文字
    private TextView mRightTips;//最右边的文字参考免提唤醒
    
    private ImageView mEvaluateView;
    
	@SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must run before setContentView below, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Subclass data is loaded first so that loadContentView, called from initViews, can use
        // it.
        loadDataBeforeView();
        initViews();
        setContentView(mRoot);
       
    }
    

    private void initViews(){
        // 初始化根控件
        mRoot = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.locker_base, null);
        // The title bar is looked up before initContentView, which anchors the content below this
        // id.
        mTitleContainer = (RelativeLayout) mRoot.findViewById(R.id.locker_base_title_bar);
        initNotificationBar();
        initTitleBar();
        initContentView();
    }

    private void initContentView(){
        View contentView = loadContentView();
        RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT plus BELOW makes the content fill all space under the title bar.
        bParams.addRule(RelativeLayout.BELOW, R.id.locker_base_title_bar);
        mRoot.addView(contentView, bParams);
    }

    private void initNotificationBar(){
        mNotificationView = mRoot.findViewById(R.id.locker_base_notification_bar);
        adapterNotificationBarHeight();
    }
    
    protected void setBaseTitle(String title){
    	// A null or empty title clears the text rather than leaving the previous title.
    	if(TextUtils.isEmpty(title)){
    		title = "";
    	}
    	mTitleTxt.setText(title);
    }
    
    protected void setRightTips(String tip){
    	// An empty tip leaves the view as it was; it never hides an already shown tip.
    	if(!TextUtils.isEmpty(tip)){
    		mRightTips.setVisibility(View.VISIBLE);
    		mRightTips.setText(tip);
    	}
    }

    private void initTitleBar(){
        mMenuImg = (ImageView) mRoot.findViewById(R.id.locker_base_title_menu_img);
        // The color 0xFFFFFF is passed exactly as written.
        mMenuDrawable = new MaterialMenuDrawable(this, 0xFFFFFF, MaterialMenuDrawable.Stroke.THIN);
        mMenuImg.setImageDrawable(mMenuDrawable);
        // Only the main screen keeps the burger icon, because its menu click opens the drawer;
        // every other screen shows an arrow for going back.
        if (!(this instanceof LockerMainActivity)) {
            mMenuDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
        }
        mMsgImg = (ImageView) mRoot.findViewById(R.id.locker_base_title_msg_img);
        mMsgImg.setBackgroundResource(R.drawable.base_title_bar_msg);
        mTitleTxt = (TextView) mRoot.findViewById(R.id.locker_base_title_txt);
        
        mMenuImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuIconClick();
			}
		});
        mMsgImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMsgIconClick();
			}
		});
        
        mRightTips = (TextView) mRoot.findViewById(R.id.locker_base_right_tips_msg);
        mRightTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightTipsClick();
			}
		});
        
        // Stays at its layout default until a subclass calls setEvaluateIconEnable.
        mEvaluateView = (ImageView)mRoot.findViewById(R.id.locker_base_title_evaluate_img);
        mEvaluateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LockerNewBaseActivity.this, GoodEvaluateDialog.class);
				startActivity(intent);
			}
		});
    }
    
    protected void setEvaluateIconEnable(){
    	mEvaluateView.setVisibility(View.VISIBLE);
    }
    
    protected void onRightTipsClick(){};
    
    /**
     * 点击标题栏上的菜单按钮，如果本页面是二级页面，则点击按钮直接退出本页面，
     * 如果是一级页面，则会弹出菜单
     */
    protected void onMenuIconClick(){
    	// Default for second-level screens: the menu icon closes the screen. LockerMainActivity
    	// overrides it to toggle the drawer.
    	this.finish();
    };
    
    /**
     * 点击标题栏上的信息按钮，跳转到消息界面
     */
    private void onMsgIconClick(){
    	Intent intent = new Intent(this, AppRecommandActivity.class);
    	startActivity(intent);
    };

    protected void hideTitleBar(){
        mTitleContainer.setVisibility(View.GONE);
    }
    
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
	private void adapterNotificationBarHeight(){
        // From KitKat the layout extends under a translucent status bar; on Jelly Bean it only
        // lays out fullscreen. Special devices also hide the navigation bar.
        if(LockerHelper2.getSdkVersion() >= Build.VERSION_CODES.KITKAT){
        	mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	if(DeviceUtil.isSpecialDevice()){
            	mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }else if(LockerHelper2.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN){
        	mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        	if(DeviceUtil.isSpecialDevice()){
            	mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        // The spacer takes the status bar's height so the title bar starts below the system status
        // bar.
        mNotificationView.getLayoutParams().height = getAdapterStatusHeight();
    }
    
    protected void changeBaseNotificationBarBGColor(int color){
    	mNotificationView.setBackgroundColor(color);
    }
    
    /**
     * Below Jelly Bean this returns 0. On Jelly Bean up to before KitKat it returns 0 for special
     * devices, and from KitKat it always returns the status bar height.
     */
    protected int getAdapterStatusHeight(){
    	int statusBarHeight = 0;
        if (LockerHelper2.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = LockerHelper2.getStatusBarHeight();
        } else if (LockerHelper2.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN){
        	statusBarHeight = LockerHelper2.getStatusBarHeight();
        	if(DeviceUtil.isSpecialDevice()){
        		statusBarHeight = 0;
        	}
        }
        return statusBarHeight;
    }

    /**
     * 绘制内容之前的数据加载（如目标获取）
     */
    protected abstract void loadDataBeforeView();
    
    /**
     * 加载内容
     * 
     * @return
     */
    protected abstract View loadContentView();
}
