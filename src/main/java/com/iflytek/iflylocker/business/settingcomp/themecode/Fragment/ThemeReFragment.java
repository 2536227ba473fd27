/*
 * Shows the recommended ("推荐") theme grid. Each view creation inflates the layout, builds a
 * ThemeGroupPresenter for that type, hands the grid to any GridViewCallback and registers with
 * ThemeCodeManager. Theme changes come back through onThemeChanged as message 1, and the handler
 * then refreshes the presenter. onDestroy releases the presenter and unregisters the callback.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.wallpager.view.WPGridView;
import com.iflytek.lockscreen.R;

import unnamed.GridViewCallback;
import unnamed.ThemeCodeEvents;
import unnamed.ThemeCodeManager;
import unnamed.ThemeGroupPresenter;
import unnamed.ViaFlyLog;

public class ThemeReFragment extends Fragment implements ThemeCodeEvents.ThemeCallback {
    private WPGridView gridView;
    private Activity activity;
    private View rootView;
    private ThemeGroupPresenter controller;
    private GridViewCallback listener;
    private boolean hasLoaded;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ThemeReFragment.this.controller.refresh();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.hasLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return this.createView(inflater, container, savedInstanceState, R.layout.recommand_fragment);
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int resId) {
        this.rootView = inflater.inflate(resId, container, false);
        // The type key passed here is the one MainThemeFragment notifies after the theme config
        // download finishes.
        this.controller = new ThemeGroupPresenter(this.rootView, this.activity, "推荐");
        this.gridView = (WPGridView) this.rootView.findViewById(R.id.re_theme_grid);
        // The hash code shows in the log whether a newly created view produced a different grid
        // instance.
        ViaFlyLog.debug("OLThemeCodeView", "inflategridview" + this.gridView.hashCode());
        // A listener set before view creation receives the grid here straight away.
        this.refreshGrid();
        // Registered on every view creation and removed in onDestroy, so the manager stops calling
        // back once the fragment is gone.
        ThemeCodeManager.getInstance(this.activity).addCallback(this);
        return this.rootView;
    }


    /**
     * Only stores the callback. The grid reaches it on the next refreshGrid call or on the next
     * view creation.
     */
    public void setGridViewCallback(GridViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Before onCreateView the grid is still null, so a callback set earlier receives null until
     * createView calls this again.
     */
    public void refreshGrid() {
        if (listener != null) {
            this.listener.setGridView(this.gridView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.controller != null) {
            this.controller.release();
        }
        // Removed before the view references are dropped.
        ThemeCodeManager.getInstance(this.activity).removeCallback(this);
        this.rootView = null;
        this.gridView = null;
    }

    /**
     * Clearing themes leaves the grid and presenter unchanged.
     */
    @Override
    public void onThemeCleared() {
    }

    @Override
    public void onThemeChanged(String theme) {
        // The theme name is ignored. Every change just posts message 1, which refreshes the whole
        // presenter.
        Message msg = Message.obtain();
        msg.what = 1;
        // Queuing the message defers the refresh until after the manager's callback returns.
        this.handler.sendMessage(msg);
    }

}
