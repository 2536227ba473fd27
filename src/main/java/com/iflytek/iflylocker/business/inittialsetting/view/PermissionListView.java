/*
 * Renders every permission row from a PermissionAdapter into a vertical LinearLayout once, at
 * construction, without view recycling, and later marks rows whose items report being set.
 */
package com.iflytek.iflylocker.business.inittialsetting.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.iflylocker.business.inittialsetting.adapter.PermissionAdapter;
import com.iflytek.iflylocker.business.inittialsetting.data.PermissionItem;

import unnamed.ViaFlyLog;

public class PermissionListView extends LinearLayout {

    private PermissionAdapter mAdapter;
    private static final String TAG = "PermissionListView";

    public PermissionListView(Context context, PermissionAdapter pAdapter) {
        super(context);

        // The adapter is required; a null one fails here rather than inside initView.
        if (pAdapter == null) {
            throw new IllegalArgumentException("pAdapter is null");
        }

        setOrientation(LinearLayout.VERTICAL);
        mAdapter = pAdapter;

        initView();
    }

    private void initView() {

        int count = mAdapter.getCount();
        ViaFlyLog.debug(TAG, "initView | count : " + count);
        for (int i = 0; i < count; i++) {
            // Each row is built fresh with no convertView; a null view from the adapter is
            // skipped.
            View view = mAdapter.getView(i, null, PermissionListView.this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);

            if (view != null) {
                addView(view, llp);
            }

        }
    }


    /**
     * Pairs child i with adapter item i and greys rows whose item isSetted; it only marks rows
     * completed and never reverts them, and children that are not InitialItemView are left alone.
     */
    public void updateSetted() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof InitialItemView) {
                InitialItemView itemView = (InitialItemView) view;
                PermissionItem pItem = mAdapter.getItem(i);
                if (pItem != null && pItem.isSetted()) {
                    itemView.setCompleted();
                }
            }
        }
    }

}
