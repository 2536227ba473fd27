/*
 * Fragment showing the theme group grid. Its view comes from theme_group_fragment, and a
 * ThemeGpPresenter is built on that root view with the activity; the fragment keeps only the grid,
 * for handing to a GridViewCallback. In onDestroy the presenter is released and the view
 * references are dropped.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.wallpager.view.WPGridView;
import com.iflytek.lockscreen.R;

import unnamed.GridViewCallback;
import unnamed.ThemeGpPresenter;

public class ThemeGpFragment extends Fragment {
    private WPGridView gridView;
    private Activity activity;
    private View rootView;
    private ThemeGpPresenter controller;
    private GridViewCallback listener;
    public ThemeGpFragment() {

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return this.createView(inflater, container, savedInstanceState, R.layout.theme_group_fragment);
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int resId) {
        this.rootView = inflater.inflate(resId, container, false);
       // Needs activity from onAttach, which runs before onCreateView.
       this.controller = new ThemeGpPresenter(this.rootView, this.activity);
        this.gridView = (WPGridView) this.rootView.findViewById(R.id.gp_theme_grid);

        return  this.rootView;
    }


    public void setGridViewCallback(GridViewCallback listener) {
        this.listener = listener;
    }


    public void refreshGrid() {
        if (listener != null) {
            // Before onCreateView or after onDestroy the grid handed over is null; with no
            // callback set nothing happens.
            this.listener.setGridView(this.gridView);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.controller != null) {
            this.controller.release();
        }
        this.rootView = null;
        this.gridView = null;
    }
}
