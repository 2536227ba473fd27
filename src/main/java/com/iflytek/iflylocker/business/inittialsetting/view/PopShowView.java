/*
 * Shows a guide pop-up as a translucent full-size overlay holding a panel: a scrolling list of
 * PopItem steps above a divider line and a bottom button. The bottom button, a touch that reaches
 * the overlay and the back key all close it through dismiss. Depending on how it was built,
 * dismiss either hands the close to the caller's listener for the Activity case or removes the
 * view itself through CustomWindowManager1st. The panel takes the height argument, or fills the
 * overlay when that is zero.
 */
package com.iflytek.iflylocker.business.inittialsetting.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.iflytek.iflylocker.business.inittialsetting.CustomWindowManager1st;
import com.iflytek.iflylocker.business.inittialsetting.adapter.PopAdapter;
import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class PopShowView extends RelativeLayout {
    private static final String TAG = "PopShowView";
    private RelativeLayout mContainer;
    private static final int ID_BOTTOM_BUTTON = 0x1002;
    private static final int ID_DIVIDING_LINE = 0x1001;
    private PopListView mPopListView;
    private List<PopItem> mPopList;
    private boolean mIsShowInActivity;
    private Button mBtnBottom;
    private OnClickListener mClickListener;
    private View mDividLine;

    private int mContainerHeight;           // 中间可变内容区域的高

    /**
     * Package-private; passes a null list through the two-argument constructor.
     */
    PopShowView(Context context) {
        this(context, null);
    }

    public PopShowView(Context context, List<PopItem> popList) {

        this(context, popList, false, null, 0);
    }

    public PopShowView(Context context, List<PopItem> popList, int height) {

        this(context, popList, false, null, height);
    }

    public PopShowView(Context context, List<PopItem> popList, boolean isShowInActivity, OnClickListener listener) {
        this(context, popList, isShowInActivity, listener, 0);
    }

    /**
     * @param context          上下文
     * @param popList          需要显示的列表
     * @param isShowInActivity 是否是以Activity形式显示
     * @param listener         以Activity形式显示时关闭弹窗的回调
     * @param height           中间内容区域的高，0表示填满
     */
    public PopShowView(Context context, List<PopItem> popList, boolean isShowInActivity, OnClickListener listener, int height) {
        super(context);
        mPopList = popList;
        mIsShowInActivity = isShowInActivity;
        mClickListener = listener;
        mContainerHeight = height;
        // Translucent black backdrop behind the panel, using partial alpha in the ARGB value.
        setBackgroundColor(0x55000000);
        setGravity(Gravity.CENTER);
        initViews();

    }

    private void initViews() {
        // The container must exist first because the button, divider and list are all added to it
        // rather than to this view.
        addContainer();
        addBottomBtn();
        addListView();
    }

    private void addBottomBtn() {
        mBtnBottom = new Button(getContext());
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // On the one device model matched by isNeedAddBottomMargin, the button is lifted 10dp from
        // the panel's bottom; the divider gets the same bottom margin below.
        if (isNeedAddBottomMargin()) {
            btnParams.bottomMargin = LockerHelper2.dpToPx(10.0F);
        }
        mBtnBottom.setBackgroundResource(R.drawable.float_window_button_selector);

        mBtnBottom.setTextSize(18);
        mBtnBottom.setTextColor(0xff009cff);
        mBtnBottom.setId(ID_BOTTOM_BUTTON);
        mBtnBottom.setText(R.string.pop_bottom_btn_text);
        // The bottom button closes the pop-up the same way as a touch or the back key.
        mBtnBottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContainer.addView(mBtnBottom, btnParams);

        mDividLine = new View(getContext());
        mDividLine.setBackgroundColor(0x25000000);
        // A full-width line one pixel high; the list anchors to its ID so the list ends just above
        // it.
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                1);
        viewParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_BUTTON);
        if (isNeedAddBottomMargin()) {
            viewParams.bottomMargin = LockerHelper2.dpToPx(10.0F);
        }
        mDividLine.setId(ID_DIVIDING_LINE);
        mContainer.addView(mDividLine, viewParams);

    }

    //X9007
    private boolean isNeedAddBottomMargin() {
        String model = LockerHelper2.getDeviceModel();
        boolean isContainModel = false;
        // A null or empty model yields false instead of calling equals.
        isContainModel = (TextUtils.isEmpty(model) ? (false) : (model.equals("X9007")));
        return isContainModel;
    }

    private void addListView() {

        ScrollView scrollView = new ScrollView(getContext());
        RelativeLayout.LayoutParams sllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .MATCH_PARENT);

        // Anchored above the divider with 10dp top and bottom margins, so the list scrolls within
        // the space left above the button.
        sllp.addRule(RelativeLayout.ABOVE, ID_DIVIDING_LINE);
        sllp.topMargin = LockerHelper2.dpToPx(10.0F);
        sllp.bottomMargin = LockerHelper2.dpToPx(10.0F);
        mContainer.addView(scrollView, sllp);

        // PopListView builds its rows once from mPopList here, so they show the list as it stood
        // at construction.
        PopAdapter popAdapter = new PopAdapter(mPopList, getContext());
        mPopListView = new PopListView(getContext(), popAdapter);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(mPopListView, flp);

    }

    private void addContainer() {
        mContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams containerParams;

        // Height 0 means fill the overlay minus the 50dp top and bottom margins; any other value
        // is used as a pixel height, so 600 gives a 600px panel.
        if (mContainerHeight == 0) {

            containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {

            containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mContainerHeight);
        }

        containerParams.leftMargin = LockerHelper2.dpToPx(20.0F);
        containerParams.rightMargin = LockerHelper2.dpToPx(20.0F);
        containerParams.topMargin = LockerHelper2.dpToPx(50.0F);
        containerParams.bottomMargin = LockerHelper2.dpToPx(50.0F);

        mContainer.setBackgroundResource(R.drawable.update_dialog_background);
        addView(mContainer, containerParams);
    }


    public void setBottomButtonText(String text) {
        // Empty text is ignored; the default label is the string resource set in addBottomBtn.
        if (!TextUtils.isEmpty(text)) {
            mBtnBottom.setText(text);
        }

    }


    // 按下时关闭弹窗
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press that reaches this view because no child consumed it closes the pop-up at
                // once and is consumed; other actions get the default handling.
                dismiss();
                handled = true;
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        switch (event.getKeyCode()) {
            // Back key events of any action call dismiss and are consumed; all other keys dispatch
            // normally.
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                handled = true;
                break;

            default:
                handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private void dismiss() {
        ViaFlyLog.error(TAG, "dismiss called");
        // In Activity mode the listener receives this view and has to close the host itself, and
        // with a null listener nothing happens; otherwise the view removes itself through
        // CustomWindowManager1st.
        if (mIsShowInActivity) {
            if (mClickListener != null) {
                mClickListener.onClick(PopShowView.this);
            }
        } else {

            CustomWindowManager1st.removeWindowView(getContext(), PopShowView.this);
        }

    }
}
