/*
 * Dialog-styled activity for editing a feedback contact: it opens with the "feedback_contact"
 * extra in the text field and, from onButtonClick, returns the trimmed text under the same key
 * with RESULT_OK. Its window has no title, a transparent background and 95% of the display width,
 * and it closes on an outside touch without setting a result.
 */
package com.iflytek.iflylocker.business.settingcomp.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iflytek.lockscreen.R;

public class FeedBackContactDialog extends Activity {

    private int mViewWidth;

    private EditText mTxtContact;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_contact_dialog);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The width is rounded down to an even number: a 730 px display gives 693.5, cast to 693,
        // then 692.
        mViewWidth = (int) (display.getWidth() * 0.95);
        if (mViewWidth % 2 == 1) {
            mViewWidth -= 1;
        }
        wl.width = mViewWidth;
        getWindow().setAttributes(wl);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setFinishOnTouchOutside(true);

        mTxtContact = (EditText) findViewById(R.id.et_feedback_contact);
        String contact = getIntent().getStringExtra("feedback_contact");
        mTxtContact.setText(contact);
        // Places the cursor after the existing text; the caller must pass the extra, since a
        // missing one leaves contact null.
        mTxtContact.setSelection(contact.length());
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public void onButtonClick(View v) {

        String contact = "";
        contact = contact + mTxtContact.getText().toString();
        // Surrounding whitespace is removed, so a contact of only spaces comes back as an empty
        // string.
        contact = contact.trim();

        Intent mIntent = new Intent();
        mIntent.putExtra("feedback_contact", contact);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onPause() {

        // Hides the soft keyboard when leaving so it does not stay on screen after the dialog
        // closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTxtContact.getWindowToken(), 0);

        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
