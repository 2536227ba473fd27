/*
 * Builds the fixed frame of the troubleshooting screen: a preset title at the top, a two-line tip
 * pinned to the bottom, and a scroll view between them that receives a GuideListView through
 * setListView. The children sit in an inner RelativeLayout with 30 side margins and refer to each
 * other by sibling ids. Unlike GuideMainView it has no start button, no source and no visibility
 * switches, so the tips are always shown.
 */
package com.iflytek.iflylocker.business.permissionguide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.LockerHelper2;

/**
 * 异常解决列表主视图，包括列表内容等
 *
 */
public class SoftListMainView extends RelativeLayout {

    /**
     * 主视图中的控件
     */
    private RelativeLayout contentLayout;
    private GuideListView listView;
    private TextView titleView;
    private ScrollView scrollView;
    private TextView promptLabelView;
    private TextView restartHintView;

    public SoftListMainView(Context context) {
        this(context, null);
    }

    public SoftListMainView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initViews();
    }

    private void initViews(){
        initLayout();
    }

    private void initLayout(){
        contentLayout = new RelativeLayout(getContext());
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rlp.leftMargin = LockerHelper2.dpToPx(30);
        rlp.rightMargin = LockerHelper2.dpToPx(30);
        addView(contentLayout,rlp);

        initTitle();
        // The hints are created before the scroll view, whose rules name the label's id.
        initHints();
        initScrollView();
    }

    private void initTitle(){
        titleView = new TextView(getContext());
        titleView.setText("如果声控锁屏出现使用异常，请按以下步骤进行修复");
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setId(1024 * 1024 * 1 + 1);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        rlp.topMargin = LockerHelper2.dpToPx(18);

        contentLayout.addView(titleView,rlp);
    }

    private void initScrollView(){
        scrollView = new ScrollView(getContext());
        scrollView.setId(1024 * 1024 * 1 + 2);
        LayoutParams rlp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        rlp1.addRule(RelativeLayout.BELOW,1024 * 1024 * 1 + 1);
        // Anchored above the tip label rather than the hint line, so the list ends where the tips
        // begin.
        rlp1.addRule(RelativeLayout.ABOVE,1024 * 1024 * 1 + 4);
        contentLayout.addView(scrollView,rlp1);

    }

    public void setListView(GuideListView guideListView){
        listView = guideListView;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // Call once: a ScrollView holds a single child, so adding a second list makes it throw.
        scrollView.addView(listView,flp);
    }

    private void initHints(){
        restartHintView = new TextView(getContext());
        restartHintView.setId(1024 * 1024 * 1 + 3);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        rlp.bottomMargin = LockerHelper2.dpToPx(30);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        restartHintView.setText("如果设置完仍未解决问题，请重启手机");
        restartHintView.setTextSize(14);
        restartHintView.setTextColor(Color.WHITE);


        promptLabelView = new TextView(getContext());
        promptLabelView.setId(1024 * 1024 * 1 + 4);
        LayoutParams rlpt = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The label is stacked directly above the hint line, which sits 30 above the bottom edge.
        rlpt.addRule(RelativeLayout.ABOVE,1024 * 1024 * 1 + 3);
        promptLabelView.setText("温馨提示：");
        promptLabelView.setTextSize(14);
        promptLabelView.setTextColor(Color.WHITE);


        contentLayout.addView(restartHintView,rlp);
        contentLayout.addView(promptLabelView,rlpt);
    }

}
