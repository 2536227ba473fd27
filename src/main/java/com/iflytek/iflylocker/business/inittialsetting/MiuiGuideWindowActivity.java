/*
 * Shows a title-less guide screen, either a layout given by resource id or a PopShowView built
 * from a serialized list of PopItem, both taken from the launching intent. It closes itself as
 * soon as it is paused, on a tap on the root view when "is_miui" is set, or through onButtonClick.
 */
package com.iflytek.iflylocker.business.inittialsetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.iflylocker.business.inittialsetting.view.PopShowView;

import java.util.List;

public class MiuiGuideWindowActivity extends Activity implements
        View.OnClickListener {
    private int mResouceId;
    private boolean mIsMiUI;
    private List<PopItem> mPopList;
    private int mViewHeight;// view 的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mIsMiUI = getIntent().getBooleanExtra("is_miui", false);

        mResouceId = getIntent().getIntExtra("view_res_id", 0);

        mViewHeight = getIntent().getIntExtra("view height", 0);

        mPopList = (List<PopItem>) getIntent().getSerializableExtra("view_data");

        final View rootView;
        // A positive resource id takes precedence; 0, the default when the extra is absent, falls
        // back to the PopShowView.
        if (mResouceId > 0) {
            rootView = View.inflate(MiuiGuideWindowActivity.this, mResouceId,
                    null);
        } else {
            rootView = new PopShowView(MiuiGuideWindowActivity.this, mPopList, true, MiuiGuideWindowActivity.this, mViewHeight);
        }
        setContentView(rootView);
        if (mIsMiUI) {
            rootView.setOnClickListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause makes the guide disappear as soon as the user moves on.
        finish();
    }

    public void onButtonClick(View v) {
        onClick(v);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
