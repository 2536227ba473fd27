/*
 * Builds a vertical stack from an adapter. Every adapter view is created once, in the constructor,
 * and added with 12 dp margins; nothing here reads the adapter again.
 */
package com.iflytek.iflylocker.business.permissionguide.init;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.LockerHelper2;
import unnamed.ListAdapterContract;

public class PermissionInitContentView extends LinearLayout{

    private ListAdapterContract adapter = null;
    
    public PermissionInitContentView(Context context, ListAdapterContract pAdapter) {
        super(context);
        adapter = pAdapter;
        setOrientation(LinearLayout.VERTICAL);
        addItems();
    }

    private void addItems(){
        for (int i = 0; i < adapter.getCount(); i ++){
            // A null convertView makes the adapter build a fresh view, since nothing is recycled
            // here.
            View v = adapter.getView(i, null, this);
            // There is no bottom margin, so rows sit 12 dp apart and the last row is flush with
            // the bottom.
            ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ((LayoutParams) lp).leftMargin = LockerHelper2.dpToPx(12F);
            ((LayoutParams) lp).rightMargin = LockerHelper2.dpToPx(12F);
            ((LayoutParams) lp).topMargin = LockerHelper2.dpToPx(12F);
            addView(v, lp);
        }
    }
}
