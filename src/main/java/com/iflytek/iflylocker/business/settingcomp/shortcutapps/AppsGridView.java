package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

import unnamed.AppInfo;
import unnamed.ItemListener;
import unnamed.ItemView;

/**
 * The grid of installed apps the user picks shortcut apps from. A long press on an app not yet
 * chosen starts dragging it (drag action 1) through the DragLayer; chosen apps are marked in the
 * grid whenever the selection changes.
 */
public class AppsGridView extends GridView implements ItemView, AdapterView.OnItemLongClickListener {

    private ItemListener dragger;

    public AppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setDragger(ItemListener dragger) {
        this.dragger = dragger;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo info = (AppInfo) getItemAtPosition(position);
        if (dragger != null && info != null && !info.selected) {
            dragger.onDragStart(view, this, info, 1);
        }
        return true;
    }

    /** Apps are only dragged out of the grid, never dropped into it. */
    @Override
    public void addChild(ItemView child) {
    }

    /** The drag of this cell ended; a dropped app shows as chosen. */
    @Override
    public void setItemEnabled(View child, boolean enabled) {
        if (enabled && child instanceof AppsSourceIcon) {
            ((AppsSourceIcon) child).setSelected(true);
        }
    }

    /** Marks the apps of the current selection as chosen, and every other app as free. */
    @Override
    public void setItems(List<AppInfo> appsList) {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            AppInfo info = (AppInfo) adapter.getItem(i);
            info.selected = appsList != null && appsList.contains(info);
        }
        invalidateViews();
    }
}
