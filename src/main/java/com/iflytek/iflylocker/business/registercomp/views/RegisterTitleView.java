/*
 * Builds the header of a multi-step setup screen: a step image, a title and a tip line, stacked as
 * three child views. The children are created in the constructor and added in a fixed order.
 * showStep then fills them from one of four preset image/title/tip sets. The final step supplies
 * only an image, so both text views are hidden.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/**
 * 注册页面的顶部显示
 * <p/>
 */
public class RegisterTitleView extends LinearLayout {

    /**
     * These drawable IDs are applied as the image view's background, not as its image source.
     */
    private int stepOneImage = R.drawable.step_one_tips;
    private int stepTwoImage = R.drawable.step_two_tips;
    private int stepThreeImage = R.drawable.step_three_tips;
    private int stepFourImage = R.drawable.step_four_tips;
    /**
     * Only the first three steps have titles; the final step has none.
     */
    private String stepOneTitle = "招式一：编辑解锁口令内容";
    private String stepTwoTitle = "招式二：录入解锁口令";
    private String stepThreeTitle = "招式三：制作解锁应答语";
    /**
     * The explicit newlines break these tips into two lines.
     */
    private String stepOneTips = "秘籍：口令字数控制在2-10之间\n4字以上效果最佳";
    private String stepTwoTips = "秘籍：安静环境下，训练效果最佳";
    private String stepThreeTips = "秘籍：编辑解锁反馈语，我们为您合成语音，\n一切 so easy";

    /**
     * The constructor keeps this context so initViews can create the child views with it.
     */
    private Context context;
    private TextView methodView;
    private TextView tipsView;
    private ImageView imageView;

    public RegisterTitleView(Context context) {
        this(context, null);
    }

    /**
     * No orientation is set in code, so it comes from the XML attributes, or else the LinearLayout
     * default, horizontal.
     */
    public RegisterTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 设置图片
        initImageView();
        // 招式的文本
        initMethodView();
        // 注意点
        initTipsView();
        // The order of addView calls sets the on-screen order: image, then title, then tip.
        addView(imageView);
        addView(methodView);
        addView(tipsView);
        // 显示第一步
        showStep(Step.FIRST_TIPS);
    }

    /**
     * 初始化说明文本
     */
    private void initTipsView() {
        // 说明文字
        tipsView = new TextView(context);
        // 布局参数
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A margin of 5 is passed through LockerHelper2.dpToPx, and the result is used as pixels.
        params.topMargin = LockerHelper2.dpToPx(5.0f);
        tipsView.setLayoutParams(params);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextColor(Color.LTGRAY);
        // TextView.setTextSize(float) takes scaled-pixel units, so 14 follows the user's font
        // scale.
        tipsView.setTextSize(14);
    }

    /**
     * 初始化文字操作
     */
    private void initMethodView() {
        // 说明文字
        methodView = new TextView(context);
        // 布局参数
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title has the largest top margin, 30, through the same helper.
        params.topMargin = LockerHelper2.dpToPx(30.0f);

        methodView.setGravity(Gravity.CENTER);
        methodView.setLayoutParams(params);
        methodView.setTextColor(Color.WHITE);
        // The title is larger and whiter (18) than the grey 14 tip beneath it.
        methodView.setTextSize(18);
    }

    /**
     * 初始化图像显示
     */
    private void initImageView() {
        // 图片
        imageView = new ImageView(context);
        // The image view is wrap-content, so its size comes from the background drawable set
        // later.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = LockerHelper2.dpToPx(5.0f);
        imageView.setLayoutParams(params);
    }

    /**
     * 显示信息
     * 
     * @param step
     */
    public void showStep(Step step) {
        // There is no default branch; any of the four values maps to exactly one preset.
        switch (step) {
            case FIRST_TIPS:
                showContent(stepOneImage, stepOneTitle, stepOneTips);
                break;
            case SECOND_TIPS:
                showContent(stepTwoImage, stepTwoTitle, stepTwoTips);
                break;
            case THIRD_TIPS:
                showContent(stepThreeImage, stepThreeTitle, stepThreeTips);
                break;
            case FINAL_STEP:
                // Null texts make showContent hide both text views.
                showContent(stepFourImage, null, null);
                break;
        }
    }

    /**
     * 显示具体内容
     * 
     * @param imageRes
     * @param method
     * @param tips
     */
    private void showContent(int imageRes, String method, String tips) {
        // 设置图片
        imageView.setBackgroundResource(imageRes);
        // 标题
        setTextOrHide(methodView, method);
        // 小提示
        setTextOrHide(tipsView, tips);
    }

    /**
     * 设置文字或者隐藏View
     * 
     * @param textView
     * @param text
     */
    private void setTextOrHide(TextView textView, String text) {
        // A null text sets the view to GONE, so it takes no space in the layout.
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            // A non-null text only sets the text; visibility is not changed here.
            textView.setText(text);
        }
    }

    /**
     * Step values are listed in the order the setup screen shows them.
     */
    public enum Step {
        FIRST_TIPS, // 第一步
        SECOND_TIPS, // 第二步
        THIRD_TIPS, // 第三步
        FINAL_STEP // 第四步
    }
}
