package com.iflytek.iflylocker.business.settingcomp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import unnamed.SettingItem;

/** Finds a settings row by its header id and clicks it as a finger does. */
final class SettingRows {

    private SettingRows() {
    }

    static int position(ListView list, int headerId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettingItem) list.getAdapter().getItem(i)).getItemId() == headerId) {
                return i;
            }
        }
        throw new AssertionError("no row " + headerId);
    }

    static SettingItem item(ListView list, int headerId) {
        return (SettingItem) list.getAdapter().getItem(position(list, headerId));
    }

    /** Clicks the row's view in the list and returns the activity that the click started. */
    static Intent click(Activity activity, ListView list, int headerId) {
        int position = position(list, headerId);
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
