/*
 * Dialog for the emergency unlock phone number, run as a small state machine held in the status
 * field. On creation the stored number chooses the opened or the closed state. The right button
 * moves closed to editing and saves a non-empty number from editing. From opened it either clears
 * the number or enters editing, depending on the main locker. Every state change goes through
 * applyStatus, which relabels the buttons and, for editing, adds the number input.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;

import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;

public class EmergencyUnlockDialog extends LockerBaseDialog {
    private static final int EMCERGENCY_STATUS_UNKNOWN = -1;
    private static final int EMCERGENCY_STATUS_CLOSED = 0;
    private static final int EMCERGENCY_STATUS_OPENED = 2;
    private static final int EMCERGENCY_STATUS_EDITING = 1;

    private EditText numberInput;
    /**
     * Starts as unknown so that the first applyStatus call always differs and sets up the buttons.
     */
    private int status = EMCERGENCY_STATUS_UNKNOWN;
    private int launchFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
    }

    private void initFromIntent( ) {
        final Intent i = getIntent();

        if (i != null) {
            // A value of 1 makes a successful save also set the main locker to "LockerStatus.IPV"
            // and start the locker.
            launchFrom = i.getIntExtra("from", 0);
        }

        setTitle("紧急解锁电话");
        setPromt("填写一个你的亲朋好友的电话号码， 当无法正常解锁时， " + "用该电话拨打你的手机即可解锁");

        final String number = LockerHelper.BasePrefs.getStringSetting("EMERGENCY_UNLOCK_NUMBER");

        final int status;
        if (!TextUtils.isEmpty(number)) {
            status = EMCERGENCY_STATUS_OPENED;
        } else {
            status = EMCERGENCY_STATUS_CLOSED;
        }
        applyStatus(status);
    }

    /**
     * Acts only in the editing state, which is the only state this class gives a left label to. It
     * logs the switch as off and closes without saving.
     */
    @Override
    protected void handleClickLeftButton( ) {
        if (status == EMCERGENCY_STATUS_EDITING) {
            LockerLogHelper.getInstance(this).logEmergencyUnlockSwitch(false);
            finish();
        }
    }

    /**
     * Does nothing when the state is unchanged. Editing builds a new EditText filled with the
     * stored number, or with a hint when none is stored, and appends it to the container. No state
     * leads out of editing, so the input is added at most once per dialog.
     */
    private void applyStatus(int status) {
        if (this.status != status) {
            if (status == EMCERGENCY_STATUS_CLOSED) {
                setRightButtonTextAndColor("未开启，点击设置", mButtonColorBlue);
            } else if (status == EMCERGENCY_STATUS_OPENED) {
                // While "LockerStatus.IPV" is the main locker, the number can only be edited, not
                // turned off.
                if (!LockerHelper.LockerStatus.getMainLocker().equalsIgnoreCase("LockerStatus.IPV")) {
                    setRightButtonTextAndColor("已开启，点击关闭", mButtonColorBlue);
                } else {
                    setRightButtonTextAndColor("已开启，点击编辑", mButtonColorBlue);
                }

            } else {
                numberInput = new EditText(this);
                final String number = LockerHelper.BasePrefs
                        .getStringSetting("EMERGENCY_UNLOCK_NUMBER");
                if (TextUtils.isEmpty(number)) {
                    numberInput.setHint("请输入手机号码");
                } else {
                    numberInput.setText(number);
                }
                mContainer.setVisibility(View.VISIBLE);
                mContainer.addView(numberInput);
                setLeftButtonTextAndColor("取消", mButtonColorBlack);
                setRightButtonTextAndColor("确定", mButtonColorBlue);
            }

            this.status = status;
        }
    }

    @Override
    protected void handleClickRightButton( ) {
        if (status == EMCERGENCY_STATUS_CLOSED) {
            applyStatus(EMCERGENCY_STATUS_EDITING);
        } else if (status == EMCERGENCY_STATUS_EDITING) {
            final String num = numberInput.getText().toString();
            if (isValidNumber(num)) {
                LockerHelper.BasePrefs.setStringSetting("EMERGENCY_UNLOCK_NUMBER", num);
                LockerLogHelper.getInstance(this).logEmergencyUnlockSwitch(true);
                if (launchFrom == 1) {
                    LockerHelper.LockerStatus.setMainLocker("LockerStatus.IPV", new String[0]);
                    LockerServiceHelper.startLocker(getApplicationContext());
                }

                finish();
            } else {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            }
        } else if (status == EMCERGENCY_STATUS_OPENED) {
            if (!LockerHelper.LockerStatus.getMainLocker().equalsIgnoreCase("LockerStatus.IPV")) {
                // Storing an empty string is what makes the next creation start in the closed
                // state.
                LockerHelper.BasePrefs.setStringSetting("EMERGENCY_UNLOCK_NUMBER", "");
                applyStatus(EMCERGENCY_STATUS_CLOSED);
            } else {
                applyStatus(EMCERGENCY_STATUS_EDITING);
            }
        }
    }

    /**
     * Rejects only null or empty text, so spaces or any other characters are accepted.
     */
    public static boolean isValidNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber);
    }

    /**
     * Back while in the opened state is logged as switching off, and the key is then passed to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && status == EMCERGENCY_STATUS_OPENED) {
            LockerLogHelper.getInstance(this).logEmergencyUnlockSwitch(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
