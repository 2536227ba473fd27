/*
 * Base for fragments kept on a FragmentMediator stack: it builds a skinned root layout in
 * onCreateView, can add a title bar with a back button above the content, and hands results to the
 * fragment beneath when this one leaves the stack. Subclasses call setContentView or
 * addContentView only after onCreateView has created the root. Time between onResume and onStop is
 * recorded and appended to the operation log under the fragment's class name. The key and touch
 * hooks are plain methods that log and return fixed values, so their effect depends on whatever
 * calls them.
 */
package com.iflytek.yd.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.base.skin.Orientation;
import com.iflytek.base.skin.customView.XImageView;
import com.iflytek.base.skin.customView.XRelativeLayout;
import com.iflytek.base.skin.customView.XTextView;
import com.iflytek.yd.business.IOperationLog;
import com.iflytek.yd.log.Logging;

import java.util.HashMap;

/**
 * A {@code Fragment} that supports {@link FragmentMediator}
 */
public abstract class BaseFragment extends Fragment {
    public static final int CONTENT_VIEW_ID = 1862992265;
    /**
     * Set on the title bar in addContentView so the content can be placed below the view with this
     * id.
     */
    public static final int TITLE_BAR_ID = 1862992272;
    private XImageView mBackBtn;
    /**
     * Start time in epoch milliseconds, 0 while no record is open; mRecordFlag keeps a repeated
     * onResume from restarting it.
     */
    private long mRecordStartTime = 0;
    private boolean mRecordFlag = false;
    private FragmentMediator mFragmentMediator;
    private IOperationLog mOperationLog;
    private XTextView mTitleText;
    private XRelativeLayout mTitleBar;
    private XRelativeLayout mRootView;

    /**
     * Appends an entry only when a record is open, and clears the flag and time even without an
     * operation log so the next onResume starts a fresh record.
     */
    private void endRecord(String fragName) {
        if (getRecordFlag()) {
            setRecordFlag(false);
            if(mOperationLog!=null){
            mOperationLog.appendOpLog("FD21000", mRecordStartTime,
                    "success", parseLogParams(fragName));
            }
            mRecordStartTime = 0;
        }
    }

    private boolean getRecordFlag() {
        return mRecordFlag;
    }

    /**
     * page_name holds the given name; a null name gives an empty map.
     */
    private HashMap parseLogParams(String fragmentName) {
        HashMap map = new HashMap();
        if (fragmentName != null) {
            map.put("page_name", fragmentName);
        }
        return map;
    }

    private void setRecordFlag(boolean flag) {
        mRecordFlag = flag;
    }

    private void startRecord() {
        if (!getRecordFlag()) {
            setRecordFlag(true);
            mRecordStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Needs mRootView from onCreateView and an attached activity. It replaces every child of the
     * root with a full-width title bar of skin height 100, holding a centered title and a back
     * button, then the content.
     */
    protected final void addContentView(View contentView) {
        mRootView.removeAllViews();
        FragmentActivity activity = getActivity();
        mTitleBar = new XRelativeLayout(activity);
        mTitleBar.setId(TITLE_BAR_ID);
        mTitleBar.setPadding(0, 0, 0, 0);
        mTitleBar.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        mTitleBar.getSpaceHelper().setSkinHeight("100");
        mTitleBar.setCustomBackgound("image.setting_title_bg", Orientation.UNDEFINE);
        mTitleText = new XTextView(activity);
        mTitleText.setFocusable(false);
        mTitleText.setCustomStyle("style_title", Orientation.UNDEFINE);
        mTitleText.setBackgroundColor(0);
        mBackBtn = new XImageView(activity);
        mBackBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBackBtn.setCustomSrc("image.ic_back_arrow_white", Orientation.UNDEFINE);
        mBackBtn.setCustomBackgound("statelist.home_title_left_states", Orientation.UNDEFINE);
        mBackBtn.setOnClickListener(new BackButtonListener(this));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT, centering the title in the bar.
        layoutParams.addRule(13);
        mTitleBar.addView(mTitleText, layoutParams);
        // The height is read after setSkinHeight above, so the back button is a square as tall as
        // the bar.
        int height = mTitleBar.getSpaceHelper().getSpaceAttr().getHeight();
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(height, height);
        // Rule 15 is CENTER_VERTICAL.
        layoutParams2.addRule(15);
        mTitleBar.addView(mBackBtn, layoutParams2);
        mRootView.addView(mTitleBar);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 3 is BELOW, so the content, matching the parent in both directions, starts under
        // the title bar.
        layoutParams3.addRule(3, mTitleBar.getId());
        mRootView.addView(contentView, layoutParams3);
    }

    protected final void addFragment(IOperationLog log, Fragment fragment) {
        if (mFragmentMediator != null) {
            // Does nothing without a mediator; a fragment that is not a BaseFragment makes this
            // cast throw ClassCastException.
            mFragmentMediator.addFragment(getActivity(), (BaseFragment) fragment);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Logging.d(getClass().getSimpleName(), "dispatchKeyEvent()");
        return false;
    }

    /**
     * Returns true by default, while the key and other touch hooks return false.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Logging.d(getClass().getSimpleName(), "dispatchTouchEvent()");
        return true;
    }

    /**
     * Delegates to the host activity's back handling; any exception, including a
     * NullPointerException when detached, is logged rather than thrown.
     */
    public void finish() {
        Logging.d(getClass().getSimpleName(), "finish()");
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            Logging.e(BaseFragment.class.getSimpleName(), "finish()", e);
        }
    }

    protected final Context getApplicationContext() {
        Context activity = getActivity();
        // Null when the fragment is not attached.
        return activity != null ? activity.getApplicationContext() : null;
    }

    public final FragmentMediator getFragmentMediator() {
        return mFragmentMediator;
    }

    protected RelativeLayout getTitleBar() {
        return mTitleBar;
    }

    protected void onClickBackButton(View backButton) {
        finish();
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d(getClass().getSimpleName(), "onCreate()");
    }

    @Override // android.support.v4.app.Fragment
    public XRelativeLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logging.d(getClass().getSimpleName(), "onCreateView()");
        mRootView = new XRelativeLayout(getActivity());
        mRootView.setClickable(true);
        mRootView.setCustomBackgound("color.window_bg", Orientation.UNDEFINE);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return mRootView;
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        Logging.d(getClass().getSimpleName(), "onDestroy()");
        // setResult runs before the mediator is cleared below, so a fragment still on top is
        // popped and the one beneath receives onFragmentResult(null).
        setResult(null);
        if (mTitleBar != null) {
            mTitleBar.removeAllViews();
            mTitleBar = null;
        }
        mBackBtn = null;
        mTitleText = null;
        mRootView = null;
        mFragmentMediator = null;
    }

    protected void onFragmentResult(Bundle resultData) {
        Logging.d(getClass().getSimpleName(), "onFragmentResult()");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logging.d(getClass().getSimpleName(), "onKeyDown()");
        // Key code 4 is KEYCODE_BACK; true is returned for every key code.
        if (4 == keyCode) {
            finish();
        }
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logging.d(getClass().getSimpleName(), "onKeyUp()");
        return false;
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        Logging.d(getClass().getSimpleName(), "onResume()");
        startRecord();
    }

    @Override // android.support.v4.app.Fragment
    public void onStop() {
        super.onStop();
        Logging.d(getClass().getSimpleName(), "onStop()");
        // The full class name becomes the page name in the log entry.
        endRecord(getClass().getName());
    }

    public boolean onTouchEvent(MotionEvent event) {
        Logging.d(getClass().getSimpleName(), "onTouchEvent()");
        return false;
    }

    protected final void removeFragment(BaseFragment fragment) {
        // Requires an attached activity; commit schedules the removal rather than applying it at
        // once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    protected final void setContentView(View contentView) {
        // Replaces every child of the root, including a title bar added by addContentView, with
        // the content filling the root.
        mRootView.removeAllViews();
        mRootView.addView(contentView, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Package-private, so only classes in this package can attach the mediator.
     */
    void setMediator(FragmentMediator fragmentMediator) {
        mFragmentMediator = fragmentMediator;
    }

    protected final void setResult(Bundle resultData) {
        // Does nothing unless this fragment is the top of a non-empty stack; it pops itself, then
        // passes the data to the new top, logging rather than propagating an exception from that
        // callback.
        if (mFragmentMediator != null && !mFragmentMediator.isEmpty() && mFragmentMediator.isTop(this)) {
            mFragmentMediator.pop();
            if (!mFragmentMediator.isEmpty()) {
                BaseFragment baseFragment = mFragmentMediator.peek();
                if (baseFragment != null) {
                    try {
                        baseFragment.onFragmentResult(resultData);
                    } catch (Exception e) {
                        Logging.e(BaseFragment.class.getSimpleName(), "onFragmentResult()", e);
                    }
                }
            }
        }
    }

    protected void setTitleBarBg(String res) {
        if (mTitleBar != null) {
            mTitleBar.setCustomBackgound(res, Orientation.UNDEFINE);
        }
    }

    protected void setTitleBarVisible(boolean isVisible) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setTitleStyle(String res) {
        if (!TextUtils.isEmpty(res) && mTitleText != null) {
            mTitleText.setCustomStyle(res, Orientation.UNDEFINE);
        }
    }

    protected void setTitleText(CharSequence title) {
        // Setting a title also shows the bar, undoing an earlier setTitleBarVisible(false).
        setTitleBarVisible(true);
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    public void setWindowBackground(Drawable drawable) {
        // mRootView is null before onCreateView and after onDestroy, so this must be called
        // between them.
        mRootView.setBackgroundDrawable(drawable);
    }
}
