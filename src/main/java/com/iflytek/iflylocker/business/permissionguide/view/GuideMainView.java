/*
 * Builds the frame around a guide list: a title at the top, a start button at the bottom, a
 * two-line tip pinned to the bottom, and a scroll view between title and button into which
 * setListView places a GuideListView. All children live in an inner RelativeLayout with 30 side
 * margins and are linked by sibling ids. The GuideSource given at construction changes the title's
 * top margin and whether touches are swallowed. Visibility flags are read while the views are
 * created inside the constructor, so the start button and tips begin hidden until the two
 * visibility setters are called.
 */
package com.iflytek.iflylocker.business.permissionguide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 列表主视图，包括列表内容等
 *
 */
public class GuideMainView extends RelativeLayout {

    /**
     * 主视图中的控件
     */
    private RelativeLayout contentLayout;
    private GuideListView listView;
    private TextView titleView;
    private ScrollView scrollView;
    private Button startButton;
    private TextView promptLabelView;
    private TextView restartHintView;

    /**
     * 来源
     */
    private GuideSource source;

    //是否要显示立即开始按钮
    private boolean showStartButton;

    //是否要显示温馨提示
    private boolean showPrompt;

    public enum GuideSource {
        GUIDE_INIT_ACTIVITY,
        LOCKER_SETTING_ACTIVITY,
        GUIDE_SETUP_ACTIVITY
    }

    public GuideMainView(Context context,GuideSource from) {
        super(context);
        source = from;
        initLayout();
    }

    public GuideMainView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initLayout();
    }

    /**
     * 设置按钮是否可视
     * @param isNeedShowStart
     */
    public void setStartButtonVisible(boolean isNeedShowStart){

        showStartButton = isNeedShowStart;

        if(startButton != null){
            if(isNeedShowStart){
                startButton.setVisibility(View.VISIBLE);
            }else{
                startButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置提示语是否可见
     * @param isNeedShowPrompt
     */
    public void setPromptVisible(boolean isNeedShowPrompt){
        showPrompt = isNeedShowPrompt;

        // Both tip views are created together, so checking one guards both; the label is hidden
        // and shown along with the hint line.
        if(restartHintView != null){
            if(isNeedShowPrompt){
                restartHintView.setVisibility(View.VISIBLE);
                promptLabelView.setVisibility(View.VISIBLE);
            }else{
                restartHintView.setVisibility(View.GONE);
                promptLabelView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 获取立即开始按钮
     * @return
     */
    public Button getStartButton(){
        return startButton;
    }

    private void initLayout(){
        initContent();
    }

    private void initContent(){
        contentLayout = new RelativeLayout(getContext());
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rlp.leftMargin = LockerHelper2.dpToPx(30);
        rlp.rightMargin = LockerHelper2.dpToPx(30);
        addView(contentLayout,rlp);
        initTitle();
        initStartButton();
        initPromptViews();
        // The scroll view is added last; its rules anchor it below the title and above the start
        // button.
        initScrollView();
    }

    private void initTitle(){
        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setId(1024 * 1024 * 1 + 1);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        int marginTop = 18;
        // Example: from LOCKER_SETTING_ACTIVITY the title starts 60 below the top; any other or
        // null source gives 18.
        if (source == GuideSource.LOCKER_SETTING_ACTIVITY) {
            marginTop = 60;
        }
        rlp.topMargin = LockerHelper2.dpToPx(marginTop);

        contentLayout.addView(titleView,rlp);
    }

    /**
     * There is no empty check here, unlike GuideItemView's setters, so an empty string clears the
     * title.
     */
    public void setTitleText(String text){
       titleView.setText(text);
    }

    private void initScrollView(){
        scrollView = new ScrollView(getContext());
        scrollView.setId(1024 * 1024 * 1 + 2);
        LayoutParams rlp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        rlp1.addRule(RelativeLayout.BELOW,1024 * 1024 * 1 + 1);
        // The scroll view takes the height between the title and the start button, so a long list
        // scrolls inside that band.
        rlp1.addRule(RelativeLayout.ABOVE,1024 * 1024 * 1 + 3);
        contentLayout.addView(scrollView,rlp1);
    }

    public void setListView(GuideListView guideListView){
        listView = guideListView;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // Call once: a ScrollView holds a single child, so adding a second list makes it throw.
        scrollView.addView(listView,flp);
    }

    private void initStartButton(){
        startButton = new Button(getContext());
        startButton.setId(1024 * 1024 * 1 + 3);
        LayoutParams rlp = new LayoutParams(LockerHelper2.dpToPx(185),LockerHelper2.dpToPx(40));
        ViaFlyLog.debug("GuideMainView","addStartButton | rlp : w: " + rlp.width + " h: "+rlp.height);
        rlp.bottomMargin = LockerHelper2.dpToPx(30);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        startButton.setBackgroundResource(R.drawable.per_button_selector);
        startButton.setText("立即体验");
        //酷派机型避免字体过大
        if(LockerHelper2.getDeviceModel().equals("Coolpad 8017")){
            startButton.setTextSize(12);
        }else{
            startButton.setTextSize(18);
        }

        startButton.setTextColor(Color.WHITE);
        // During construction showStartButton is always false here, so the button starts GONE.
        if(showStartButton){
            startButton.setVisibility(View.VISIBLE);
        }else{
            startButton.setVisibility(View.GONE);
        }

        contentLayout.addView(startButton,rlp);
    }

    /**
     * Builds the hint line pinned 30 above the bottom edge and the label stacked directly above
     * it; they use the same bottom margin as the start button.
     */
    private void initPromptViews(){
        restartHintView = new TextView(getContext());
        restartHintView.setId(1024 * 1024 * 1 + 4);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        rlp.bottomMargin = LockerHelper2.dpToPx(30);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        restartHintView.setText("如果设置完仍未解决问题，请重启手机 ");
        restartHintView.setTextSize(14);
        restartHintView.setTextColor(Color.WHITE);


        promptLabelView = new TextView(getContext());
        promptLabelView.setId(1024 * 1024 * 1 + 5);
        LayoutParams rlpt = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        rlpt.addRule(RelativeLayout.ABOVE,1024 * 1024 * 1 + 4);
        promptLabelView.setText("温馨提示：");
        promptLabelView.setTextSize(14);
        promptLabelView.setTextColor(Color.WHITE);

        if(showPrompt){
            restartHintView.setVisibility(View.VISIBLE);
            promptLabelView.setVisibility(View.VISIBLE);
        }else{
            restartHintView.setVisibility(View.GONE);
            promptLabelView.setVisibility(View.GONE);
        }

        contentLayout.addView(restartHintView,rlp);
        contentLayout.addView(promptLabelView,rlpt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if(source == GuideSource.LOCKER_SETTING_ACTIVITY){
            result = true;
        }else{
            result = super.onTouchEvent(event);
        }

        return result;
    }
}
