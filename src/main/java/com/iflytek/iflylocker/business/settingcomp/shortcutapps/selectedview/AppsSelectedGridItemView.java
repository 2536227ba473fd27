/*
 * One cell of the selected-apps grid: it shows an app's icon and a delete badge, and tapping the
 * badge reports the cell's app to a RemoveListener. The child views are looked up in
 * onFinishInflate, so setAppInfo only works on a cell inflated from its layout.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps.selectedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.AppInfo;
import unnamed.RemoveListener;

/**
 * 已选应用中的单个应用项，带删除按钮
 */
public class AppsSelectedGridItemView extends RelativeLayout {
    private AppInfo appInfo;
    private RemoveListener removeListener;
    private ImageView deleteButton;
    private ImageView itemImage;

    public AppsSelectedGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppsSelectedGridItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        deleteButton = (ImageView) findViewById(R.id.shortcut_box_setting_selected_item_delete_image);
        itemImage = (ImageView) findViewById(R.id.shortcut_box_setting_selected_item_image);

        // Reads appInfo at click time, so the listener gets whichever app was set last; with no
        // listener set the tap does nothing.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != removeListener) {
                    removeListener.onRemove(appInfo);
                }
            }
        });
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;

        itemImage.setImageBitmap(appInfo.icon);

    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }
}
