/*
 * Lays out the initial-setting screen in code: a description line at the top, a start button
 * pinned to the bottom, and a scrolling list of permission rows between them. The list is built
 * once from a PermissionAdapter over the shared PermissionDataHolder instance, so its rows reflect
 * that data at construction time. Callers reach the button and the list through the getters to
 * attach handlers or mark completed rows. They show or hide the button with setIsNeedShowStart.
 */
package com.iflytek.iflylocker.business.inittialsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.inittialsetting.InitialSettingAdaptation;
import com.iflytek.iflylocker.business.inittialsetting.adapter.PermissionAdapter;
import com.iflytek.iflylocker.business.inittialsetting.data.PermissionDataHolder;
import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class InitialSettingView extends RelativeLayout {
    private static final String TAG = "InitialSettingView";
    private static final int ID_TEXT_TOTAL_DES = 0x100001;
    private static final int ID_SCROLLER = 0x100002;
    private static final int ID_START_BTN = 0x100003;

    private TextView mTotalDes;
    private Button mStartBtn;
    private ScrollView mContentScroller;
    private PermissionListView mPermissionList;
    /**
     * Backing flag for the start button's visibility; addStartButton also reads it while the view
     * is being built.
     */
    private boolean isNeedShowStart;

    public InitialSettingView(Context context) {

        this(context, null);

    }

    public InitialSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public void setIsNeedShowStart(boolean isNeedShowStart) {
        this.isNeedShowStart = isNeedShowStart;
        // mStartBtn is created in the constructor, so after construction this branch always runs
        // and the new flag takes effect at once.
        if (mStartBtn != null) {
            if (isNeedShowStart) {
                mStartBtn.setVisibility(View.VISIBLE);
            } else {

                mStartBtn.setVisibility(View.GONE);
            }
        }

    }

    public Button getStartBtn() {
        return mStartBtn;
    }

    public PermissionListView getPermissionListView() {
        return mPermissionList;
    }

    /**
     * Each add method attaches one child to this layout; the list's position rules refer to the
     * description and button IDs.
     */
    private void initView() {

        addTotalDesView();
        addStartButton();
        addPermissonList();
    }

    private void addTotalDesView() {
        mTotalDes = new TextView(getContext());
        mTotalDes.setText("几步简单操作，确保您顺利使用声控锁屏");
        mTotalDes.setTextSize(16);
        mTotalDes.setTextColor(Color.WHITE);
        mTotalDes.setId(ID_TEXT_TOTAL_DES);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);

        rlp.leftMargin = LockerHelper2.dpToPx(15.0F);
        rlp.topMargin = LockerHelper2.dpToPx(30.0F);

        addView(mTotalDes, rlp);


    }

    private void addPermissonList() {

        mContentScroller = new ScrollView(getContext());
        mContentScroller.setId(ID_SCROLLER);

        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        // Anchored to both the description and the start button IDs, so the scroller fills the
        // space between them.
        rlp1.addRule(RelativeLayout.BELOW, ID_TEXT_TOTAL_DES);
        rlp1.addRule(RelativeLayout.ABOVE, ID_START_BTN);
        addView(mContentScroller, rlp1);

        // Rows come from the shared data holder; the adapter count is logged before the rows are
        // built.
        PermissionAdapter pAdapter = new PermissionAdapter(getContext(), PermissionDataHolder.getInstance(getContext()));
        ViaFlyLog.debug(TAG, "addPermissonList | list size : " + pAdapter.getCount());
        mPermissionList = new PermissionListView(getContext(), pAdapter);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentScroller.addView(mPermissionList, flp);
    }

    private void addStartButton() {
        mStartBtn = new Button(getContext());
        mStartBtn.setId(ID_START_BTN);

        // Width, height and bottom margin come from InitialSettingAdaptation rather than fixed dp
        // values; only the 20dp top margin is set here.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(InitialSettingAdaptation.getsButtonWidth(), InitialSettingAdaptation
                .getsButtonHeight());
        ViaFlyLog.debug(TAG, "addStartButton | rlp : " + "w: " + rlp.width + " h: " + rlp.height);
        rlp.bottomMargin = InitialSettingAdaptation.getsButtonBottomMargin();

        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.topMargin = LockerHelper2.dpToPx(20.0F);
        mStartBtn.setBackgroundResource(R.drawable.ivp_code_choose_selector);
        mStartBtn.setText("立即体验");

        // One specific device model gets 12sp text instead of 18sp; the comparison is an exact
        // string match, so any other model string gets 18.
        if (LockerHelper2.getDeviceModel().equals("Coolpad 8017")) {

            mStartBtn.setTextSize(12);
        } else {

            mStartBtn.setTextSize(18);
        }

        mStartBtn.setTextColor(Color.WHITE);

        // During construction isNeedShowStart is still false, so the button always starts hidden
        // here until setIsNeedShowStart(true) is called.
        if (isNeedShowStart) {
            mStartBtn.setVisibility(View.VISIBLE);
        } else {
            mStartBtn.setVisibility(View.GONE);
        }
        addView(mStartBtn, rlp);
    }


}
