/*
 * Lets the user type a custom unlock phrase and, if it passes the checks, starts registration for
 * that phrase. The submit button starts disabled, and CodeTextWatcher enables it only while the
 * field holds text. On click, checkCode rejects empty input, wrong lengths and already saved
 * phrases, and isNotHotCode rejects reserved phrases; each rejection shows a toast. On success a
 * preference flag is set, IvpRegisterActivity is started and this screen finishes. Back and the
 * title's left button open a cancel dialog, and its result decides whether this screen closes.
 */
package com.iflytek.iflylocker.business.settingcomp.cutomcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.iflylocker.business.registercomp.IvpRegisterActivity;
import com.iflytek.iflylocker.business.registercomp.IvpRegisterCancelDialog;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomCode;
import unnamed.CustomCodeDatabase;
import unnamed.LockerHelper;
import unnamed.OnlineIvpCode;
import unnamed.CodeManager;
import unnamed.IvpFileManager;

public class CustomCodeActivity extends LockerBaseActivity implements View.OnClickListener {
    public static String LOG_TAG = "CustomCodeActivity";

    public static boolean customCodeEnabled = true;

    private CustomCodeDatabase codeDatabase;
    private EditText codeEdit;

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_unlock_code);
        setTitle(getString(R.string.custom_code));

        initViews();
        initCodeDatabase();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initCodeDatabase() {
        codeDatabase = CustomCodeDatabase.getInstance(this);
    }

    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.custom_code_edit);
        codeEdit.addTextChangedListener(new CodeTextWatcher());

        submitButton = (Button) findViewById(R.id.btn_submmit);
        // The button starts greyed out and unclickable; CodeTextWatcher switches both once text is
        // entered.
        submitButton.setBackgroundResource(R.drawable.per_btn_un);
        submitButton.setOnClickListener(this);

        submitButton.setClickable(false);
    }

    @Override
    public void onClick(final View v) {
        CustomCode code = new CustomCode(codeEdit.getText().toString(), null, 50);
        // isNotHotCode refreshes online config, so it runs only after checkCode's local checks
        // pass.
        if (checkCode(code) && isNotHotCode(code.getName())) {
            // The flag is written before registration starts, so it stays set whatever happens in
            // IvpRegisterActivity.
            LockerHelper.BasePrefs.setBooleanSetting("IS_CUSTOM_CODE_HAS_USED", true);
            startRegister(code.getName());
            finish();
        }
    }

    /**
     * Runs three checks in order: the phrase is not empty, its length is 2 to 10 chars inclusive,
     * and it differs from every saved code name. The first failing check shows a toast and returns
     * false. For example, "a" fails the length check, while a new 10-char phrase passes all three.
     */
    private boolean checkCode(CustomCode code) {
        boolean isLegal = true;

        if (code == null || TextUtils.isEmpty(code.getName())) {
            isLegal = false;
            Toast.makeText(this, "请输入想要的口令", Toast.LENGTH_SHORT).show();
            return isLegal;
        }

        int length = code.getName().length();
        if (length < 2 || length > 10) {
            isLegal = false;
            Toast.makeText(this, "请输入2-10个字符长度的口令", Toast.LENGTH_SHORT).show();
            return isLegal;
        }

        List<CustomCode> customItems = codeDatabase.queryCodes();
        if (customItems != null) {
            for (CustomCode customCode : customItems) {
                if (customCode.getName().equals(code.getName())) {
                    isLegal = false;
                    Toast.makeText(this, "已经定义过的口令", Toast.LENGTH_SHORT).show();
                    return isLegal;
                }
            }
        }

        return isLegal;
    }

    private void startRegister(String code) {
        Intent intent = IvpRegisterActivity.createIntent(this, code, null, true, false);
        // CLEAR_TOP with SINGLE_TOP reuses an existing registration activity in the task and
        // clears the activities above it. NEW_TASK lets it start a task if needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Text size and button state follow whether the field is empty. The toast appears whenever
         * the text is exactly 10 chars, the longest length checkCode accepts.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                codeEdit.setTextSize(14);
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.per_btn_un);
            } else {
                codeEdit.setTextSize(18);
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.per_button_selector);
            }

            if (s.length() == 10) {
                Toast.makeText(CustomCodeActivity.this, "输入字符长度已经达到上限", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Back never closes the screen directly; it opens the cancel dialog instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }

        return isConsumed;
    }

    @Override
    protected void onClickTitleLeftButton() {
        Intent intent = new Intent();
        intent.setClass(this, IvpRegisterCancelDialog.class);
        startActivityForResult(intent, 0);
    }

    /**
     * A result code of 0, the value of Activity.RESULT_CANCELED, closes this screen; any other
     * result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 0) {
            finish();
        }
    }

    private void showCancelDialog() {
        Intent intent = new Intent();
        intent.setClass(this, IvpRegisterCancelDialog.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds a list of reserved phrases: names from CodeManager for "fixed" with "on", two fixed
     * phrases, and each online code's getMandarine value read after updateOnlineConfig. A null
     * list from either lookup is treated as empty. An exact match shows a toast and returns false.
     */
    private boolean isNotHotCode(final String customCode) { // 热门口令判断
        final String PERSONALIZED_COMMAND = "fixed";

        List<String> onlineCodeList = CodeManager.findCodeNames(PERSONALIZED_COMMAND,
                0, "on");
        if (onlineCodeList == null) {
            onlineCodeList = new ArrayList<String>();
        }
        onlineCodeList.add("打电话给");
        onlineCodeList.add("给我打开");

        IvpFileManager.updateOnlineConfig();
        List<OnlineIvpCode> codes = CodeManager.listSortedOnlineCodes(PERSONALIZED_COMMAND,
                null);
        if (codes != null) {
            for (OnlineIvpCode ivpCode : codes) {
                onlineCodeList.add(ivpCode.getMandarine());
            }
        }
        for (String currentCode : onlineCodeList) {
            if (currentCode.equals(customCode)) {
                Toast.makeText(this, "热门口令列表已有该口令", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
