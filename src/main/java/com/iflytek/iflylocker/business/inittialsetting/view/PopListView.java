/*
 * Stacks one row per PopAdapter item in a vertical LinearLayout, built once at construction with
 * no recycling.
 */
package com.iflytek.iflylocker.business.inittialsetting.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.iflylocker.business.inittialsetting.adapter.PopAdapter;

public class PopListView extends LinearLayout {
    private PopAdapter mAdapter;

    public PopListView(Context context, PopAdapter adapter) {
        super(context);

        // A null adapter is rejected before any row is built.
        if (adapter == null) {
            throw new IllegalArgumentException("adapter null");
        }
        mAdapter = adapter;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Rows are requested without a convertView and added as returned, at full width and
            // wrapping their height.
            View pItemView = mAdapter.getView(i, null, PopListView.this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            addView(pItemView, llp);
        }
    }

}
