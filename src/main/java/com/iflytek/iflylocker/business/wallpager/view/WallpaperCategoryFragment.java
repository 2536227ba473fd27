/*
 * Shows wallpaper categories in a grid sized by the category column values of LayoutSizes, and
 * forwards taps to WallpaperCategoryAdapter. A placeholder text view is made visible at creation
 * when ConfigDataHolder has no data. handleUpdate is not an Observer callback here. The parent
 * pager fragment calls it with the observable and a result code, and it refreshes the adapter and
 * toggles the placeholder to match.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.util.Observable;

import unnamed.LayoutSizes;
import unnamed.WallpaperCategoryAdapter;
import unnamed.ConfigDataHolder;

public class WallpaperCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private TextView emptyView;
    private WallpaperCategoryAdapter adapter;

    public WallpaperCategoryFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout attributes are not applied by
        // this call. The same layout backs the other wallpaper grids.
        View view = inflater.inflate(R.layout.wallpager_sub_fragment, null);
        this.gridView = (GridView) view.findViewById(R.id.wp_gridview);
        this.gridView.setNumColumns(LayoutSizes.getCategoryColumns());
        this.gridView.setColumnWidth(LayoutSizes.getCategoryColumnWidth());
        this.gridView.setHorizontalSpacing(LayoutSizes.getHorizontalSpacing());
        this.gridView.setVerticalSpacing(LayoutSizes.getVerticalSpacing());
        this.gridView.setSelector(android.R.color.transparent);
        this.adapter = new WallpaperCategoryAdapter(this.getActivity());
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this);
        this.emptyView = (TextView) view.findViewById(R.id.wp_nodata);
        // Nothing in this method hides the placeholder when data exists; hiding happens only in
        // handleUpdate on code 1.
        if (ConfigDataHolder.getInstance(this.getActivity()).isDataEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.adapter.handleItemClick(view, position);
    }

    /**
     * Only updates that come from ConfigDataHolder are handled. Code 1 refreshes the grid and
     * hides the placeholder. Codes 2 and 3 show the network message only when there is no data, so
     * loaded items stay on screen. Other codes are ignored.
     */
    public void handleUpdate(Observable observable, int resultType) {
        // Compared by identity with the singleton, because the parent sends updates from every
        // observed holder to all three pages. Updates from LocalDataHolder fall through here
        // without effect.
        if (ConfigDataHolder.getInstance(this.getActivity()) == observable) {
            switch (resultType) {
                case 1:
                    this.adapter.refresh();
                    this.emptyView.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    if (ConfigDataHolder.getInstance(this.getActivity()).isDataEmpty()) {
                        this.emptyView.setVisibility(View.VISIBLE);
                        this.emptyView.setText("客官，网络连接不上啊...");
                    }
                    break;
            }
        }

    }
}
