/*
 * Shows a centred permission tip card, inflated from a layout, with a prompt, a confirm button and
 * a checkbox. Callers set the case with showPopType, which fills the prompt, records the type and
 * picks the button's role: open the app list for that permission, or only dismiss with the text
 * 知道了. On OK, onOkClicked reads the button text back to decide which role applies, starts
 * SoftListActivity when needed and asks PermissionPopViewManager to hide the view; the back key
 * also hides it. The checkbox state is saved to a preference keyed by the current type.
 */
package com.iflytek.iflylocker.business.permissionguide.view.pop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.permissionguide.SoftListActivity;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LaunchAppHelper;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;
import unnamed.PermissionEntry;
import unnamed.PermissionPopTips;
import unnamed.PermissionPopType;
import unnamed.PermissionPopViewManager;

/**
 * 权限提示界面
 *
 */
public class PermissionPopView extends RelativeLayout {
    // 权限弹出tips
    private LinearLayout contentLayout;
    private Button okButton;
    private TextView promptView;
    private CheckBox tipsCheckBox;
    /**
     * Stays UNKNOW until showPopType runs; until then, checkbox changes save nothing and OK only
     * hides the view.
     */
    private PermissionPopType popType = PermissionPopType.UNKNOW;
    /**
     * The button text from the inflated layout, captured once so showPopType can restore it after
     * an earlier type set the button to 知道了.
     */
    private CharSequence okButtonText;
    public PermissionPopView(Context context) {
        this(context, null);
    }
    public PermissionPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x00000000);
        initViews();
    }
    private void initViews() {
        // 初始化权限提示界面
        contentLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.warning_tips, null);
        // 获取屏幕短边
        int width = (int) (LockerHelper2.getScreenShortSide()*0.84);
        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
                width, LayoutParams.WRAP_CONTENT);
        tipsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 添加到布局
        addView(contentLayout, tipsParams);

        okButton = (Button) contentLayout.findViewById(R.id.btn_warning_ok);
        okButtonText = okButton.getText();
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == okButton) {
                    onOkClicked();
                }
            }
        });

        promptView = (TextView) contentLayout
                .findViewById(R.id.tv_warning_prompt);

        tipsCheckBox = (CheckBox) contentLayout.findViewById(R.id.has_tips);
        tipsCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if(tipsCheckBox == buttonView){
                            saveTipsChecked(isChecked);
                        }
                    }
                });
        tipsCheckBox.setVisibility(View.VISIBLE);
    }
    private void saveTipsChecked(boolean isChecked){
        // Each type maps to its own boolean key. UNKNOW and any other type fall through to
        // default, and nothing is written.
        switch(popType){
        case CONTACTS:
            LockerHelper.GuidePrefs.setBooleanSetting("tips_contacts", isChecked);
            break;
        case RECORDER_FORBBIDDEN:
            LockerHelper.GuidePrefs.setBooleanSetting("tips_recorder_forbbidden", isChecked);
            break;
        case RECORDER_OCCUPATED:
            LockerHelper.GuidePrefs.setBooleanSetting("tips_recorder_occupated", isChecked);
            break;
        case LOCATE:
            LockerHelper.GuidePrefs.setBooleanSetting("tips_locate", isChecked);
            break;    
        default:
            break;
        }
    }
    private void onOkClicked() {
        String perType = getPermissionType(popType);
        // The button text decides the action, so this depends on showPopType having set it. An
        // empty text or 知道了 skips the list and only hides the view.
        String text = (String) okButton.getText();
        if (!TextUtils.isEmpty(text) && !text.equals("知道了")) {
            LockerService.LockerStatus lockerStatus = LockerService.getInstance()
                    .getLockerStatus();
            // When the screen is locked, the list activity is started through LaunchAppHelper with
            // an explicit intent carrying the type extra; otherwise SoftListActivity.start is used
            // directly.
            if (lockerStatus == LockerService.LockerStatus.Locked) {
                // 锁屏状态
                Context context = getContext();
                Intent intent = new Intent(context, SoftListActivity.class);
                intent.putExtra("INTENT_EXTRA_PERMISSION_TYPE", perType);
                LaunchAppHelper.launchApp(context, intent, true);
            } else {
                // 非锁屏状态
                Context context = getContext();
                SoftListActivity.start(context, perType);
            }

        }
        
        // Runs on every OK click, whether or not an activity was started.
        PermissionPopViewManager.getInstance(getContext()).requestHide();
    }
    private String getPermissionType(PermissionPopType type) {
        // RECORDER_OCCUPATED and every type not listed here map to null.
        String perType = null;
        switch (type) {
        case CONTACTS:
            perType = "contact";
            break;
        case RECORDER_FORBBIDDEN:
            perType = "record";
            break;
        case LOCATE:
            perType = "location";
            break;
        default:
            break;
        }

        return perType;
    }
    /**
     * 根据权限类型显示tip
     * 
     * @param type
     */
    public void showPopType(PermissionPopType type) {
        String tips = PermissionPopTips.getTipMessage(type);
        // An empty tip keeps whatever prompt was shown before, such as the layout's default or an
        // earlier type's text.
        if (!TextUtils.isEmpty(tips)) {
            promptView.setText(tips);
        }

        // Stored before the button's role is decided, since both the checkbox and OK handlers read
        // popType later.
        popType = type;
        String perType = getPermissionType(type);
        List<PermissionEntry> perList = SoftListActivity.getPermissions(getContext(), perType);
        // No list can help for these cases, so the button only dismisses. Other types get the
        // original button text back, so a reused view can open the list again.
        if(type == PermissionPopType.RECORDER_OCCUPATED 
                || type == PermissionPopType.LOCATE 
                || perList == null || perList.size() == 0){
            tipsCheckBox.setVisibility(View.VISIBLE);
            okButton.setText("知道了");
        } else {
            okButton.setText(okButtonText);
        }
    }
    /**
     * 当监听到back事件时, 隐藏权限提示界面 
     * {@inheritDoc}
     * @see android.view.View#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ViaFlyLog.debug("PermissionPopView", "dispatchKeyEvent | keycode : " + event.getKeyCode());
        switch(event.getKeyCode()){
            // The back key is consumed for both its down and up events, so requestHide can be
            // called twice per press; every other key goes through the normal dispatch.
            case KeyEvent.KEYCODE_BACK:
                PermissionPopViewManager.getInstance(getContext()).requestHide();
                return true;
           default:
               return super.dispatchKeyEvent(event);
        }       
    }   
}
