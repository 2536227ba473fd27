/*
 * Stacks one full-width row per adapter position vertically, asking the adapter for every view
 * once, in the constructor, with no view to reuse; the adapter must be non-null.
 */
package com.iflytek.iflylocker.business.permissionguide.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ListAdapterContract;
import unnamed.ViaFlyLog;

/**
 * 指导列表视图
 *
 */
public class GuideListView extends LinearLayout {

    private ListAdapterContract adapter;

    public GuideListView(Context context,ListAdapterContract adapter) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.adapter = adapter;
        initView();
    }

    private void initView(){
        int count = adapter.getCount();
        ViaFlyLog.debug("GuideListView","initView | count : " + count);
        // The count is read once, so rows added to the adapter later never appear; null views are
        // skipped, leaving fewer children than positions.
        for (int i = 0;i < count;i++){
            View view = adapter.getView(i,null,GuideListView.this);
            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            if(view != null){
                addView(view,llp);
            }
        }

    }
}
