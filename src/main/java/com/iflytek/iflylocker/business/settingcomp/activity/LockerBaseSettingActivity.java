/*
 * Shared base for the settings sub-pages: each subclass supplies a headers XML resource, a title,
 * summary updates and a click handler, and this class turns them into a ListView. onCreate sets
 * the layout, loads the headers into mHeaders, wraps them in a HeaderSource and SettingAdapter,
 * then wires the list. Each resume calls notifyDataSetChanged so that changes subclasses make to
 * mHeaders are shown.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.SettingItem;
import unnamed.HeaderAdapter;
import unnamed.HeaderClickHandler;
import unnamed.HeaderSource;
import unnamed.SettingAdapter;
import unnamed.ViaFlyLog;

public abstract class LockerBaseSettingActivity extends LockerBaseActivity
        implements AdapterView.OnItemClickListener {

    protected HeaderSource mHeaderSource;
    protected HeaderAdapter mHeaderAdapter;
    protected List<SettingItem> mHeaders = new ArrayList<SettingItem>();
    private HeaderClickHandler mHeaderClickHandler;
    protected ListView mListView;

    /**
     * Stays -1 until loadHeaders stores the subclass resource id.
     */
    private int mHeadersResId = -1;

    protected abstract void updateHeaderSummaries();

    protected abstract String getPageTitle();

    protected abstract HeaderClickHandler createClickHandler();

    protected abstract int getHeadersXmlRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsetting_preference);
        // loadHeaders must run before initListView, which wires the list only when the adapter
        // built here exists.
        loadHeaders();
        initListView();
    }

    protected void initListView() {
        setTitle(getPageTitle());

        if (mHeaderAdapter != null) {
            mListView = (ListView) findViewById(R.id.subsetting_list);
            mListView.setAdapter(mHeaderAdapter);
            mListView.setOnItemClickListener(this);

        } else {
            ViaFlyLog.debug("LockerBaseSettingActivity", "init view error, no list adapter");
        }


    }

    protected void loadHeaders() {
        mHeadersResId = getHeadersXmlRes();
        // A resource id of 0 or less skips loading and leaves the adapter and click handler null,
        // so the list is never bound and clicks are ignored.
        if (mHeadersResId > 0) {
            loadHeadersFromResource(mHeadersResId, mHeaders);
            // Summaries are set on the items before they are wrapped in the adapter's source.
            updateHeaderSummaries();
            mHeaderSource = new HeaderSource(mHeaders);
            mHeaderAdapter = SettingAdapter.create(this, mHeaderSource);
            mHeaderClickHandler = createClickHandler();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshAdapter();
    }

    public void refreshAdapter() {
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mHeaderClickHandler != null) {
            mHeaderClickHandler.onHeaderClick(parent, view, position);
        }
    }


}
