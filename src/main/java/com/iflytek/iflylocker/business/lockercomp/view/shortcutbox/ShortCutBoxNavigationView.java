/*
 * A horizontally scrolling tab bar for the drawer that builds one text label with a hidden
 * underline for each string it is given. Taps report the tab index to an OnItemClickListener but
 * change no selection; the caller marks a tab with selectItem, which highlights it and scrolls the
 * bar. A selection made before the first draw is held in pendingIndex and applied in onDraw, once
 * layout has given the tabs real positions, by jumping to that tab; later selections scroll
 * smoothly by the distance between the old and new tab.
 */
package com.iflytek.iflylocker.business.lockercomp.view.shortcutbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LockerHelper2;
import unnamed.ViewIds;

/**
 *
 * 抽屉底部标签导航View
 *
 * 用于汇总管理抽屉底部的导航标签
 *
 */ 
public class ShortCutBoxNavigationView extends HorizontalScrollView {

    /**
     * Set only by the list constructor.
     */
    private Context context;

    /**
     * 显示标签栏
     */
    private LinearLayout itemContainer;

    /**
     * 重新布置Item，用于重新设置点击响应
     */
    private RelativeLayout[] itemLayouts;

    /**
     * 设置item文字
     */
    private TextView[] itemTexts;

    /**
     * 设置item下划线
     */
    private ImageView[] itemIndicators;

    /**
     * 标签文字label数据
     */
    private List<String> labels;

    /**
     * 选中的index，若为-1表示还没选择，界面还没显示
     */
    private int selectedIndex = -1;

    /**
     * 选中的index，若为-1表示不暂存标签，之后直接刷新界面
     */
    private int pendingIndex = -1;

    /**
     * 利用dp设置Item之间的距离
     */
    private final int itemMargin = LockerHelper2.dpToPx(35.0F);

    /**
     * 条目被点击回调
     */
    private OnItemClickListener itemClickListener;
    /**
     * 条目被点击监听器
     */
    public interface OnItemClickListener {
        /**
         * 条目被点击回调
         * @param index 位置
         */
        void onItemClick(int index);
    }

    /**
     * Builds no tabs and sets no labels; only the list constructor prepares the view for
     * selectItem.
     */
    public ShortCutBoxNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * selectItem loops over labels.size() indices into the arrays built here, so the list must not
     * grow after construction.
     */
    public ShortCutBoxNavigationView(Context context, List<String> textList) {
        super(context);
        this.context = context;
        this.labels = textList;
        initView();
    }

    /**
     * 初始化整体界面
     */
    private void initView() {
        //初始化滑动样式
        configureScrollView();
        //根据labels初始取化导航栏标签
        buildItems();
    }

    /**
     * 初始化整体的滑动样式：包括进度条可见性等
     */
    private void configureScrollView() {
        //将水平滚动条隐藏
        setHorizontalScrollBarEnabled(false);
        //垂直填充父View节点
        setFillViewport(true);
    }

    /**
     * 根据labels初始取化导航栏标签，在顶层ScrollView加入水平线性子布局
     * - 子布局中每个文字标签为一个TextView
     * - 子布局中TextView之下有一个ImageView的下划线
     */
    private void buildItems() {
        // The container wraps its content so the bar can scroll when the tabs are wider than the
        // view; setFillViewport stretches it when they are narrower, and the centre gravity then
        // centres the tabs.
        itemContainer = new LinearLayout(context);
        //水平展示label
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        //居中展示
        itemContainer.setGravity(Gravity.CENTER);
        //控件布局参数
        android.widget.FrameLayout.LayoutParams lpForTopLayout =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(itemContainer, lpForTopLayout);

        //每一个item显示并初始化(文字+下划线)
        final int num = labels.size();
        itemLayouts = new RelativeLayout[num];
        itemTexts = new TextView[num];
        itemIndicators = new ImageView[num];
        for (int i = 0; i < num; i++) {
            //初始化自定义标签视图
            itemLayouts[i] = new RelativeLayout(context);
            //标签文字
            itemTexts[i] = new TextView(context);
            // 0x7fffffff is white at alpha 127 of 255, the unselected look that selectItem
            // restores.
            itemTexts[i].setText(labels.get(i));
            //设置字体颜色为白色（带透明度
            itemTexts[i].setTextColor(0x7fffffff);
            //设置字体大小
            itemTexts[i].setTextSize(16.0F);
            //设置文字组件ID
            itemTexts[i].setId(ViewIds.toViewId(
                    "ShortCutBoxNavigationView.TextView" + i));
            //装载文字组件
            android.widget.RelativeLayout.LayoutParams lpForTextView =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemLayouts[i].addView(itemTexts[i],lpForTextView);

            //装载下划线
            itemIndicators[i] = new ImageView(context);
            itemIndicators[i].setImageResource(
                    R.drawable.feedback_blue_round_fill_rectangle_bg);
            // The underline is 3dp tall, sits below the text and spans its left to right edges, so
            // it matches the text width; it starts hidden.
            android.widget.RelativeLayout.LayoutParams lpForImageView =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            LockerHelper2.dpToPx(3.0F));
            lpForImageView.addRule(RelativeLayout.BELOW, itemTexts[i].getId());
            lpForImageView.addRule(RelativeLayout.ALIGN_LEFT, itemTexts[i].getId());
            lpForImageView.addRule(RelativeLayout.ALIGN_RIGHT, itemTexts[i].getId());
            itemIndicators[i].setVisibility(View.GONE);
            itemLayouts[i].addView(itemIndicators[i],lpForImageView);

            android.widget.LinearLayout.LayoutParams lpForItem =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            //最后一个Item补充右侧间距
            if (i == labels.size() - 1) {
                lpForItem.rightMargin = itemMargin;
            }
            lpForItem.leftMargin = itemMargin;
            itemContainer.addView(itemLayouts[i], lpForItem);

            //此处使用final，将标签index封存
            final int index = i;
            // The captured index makes each listener report its own tab; a tap only calls the
            // listener and leaves the selection to the caller.
            itemLayouts[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //向用户传递点击列表信息
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
        }
    }

    /**
     * 选中抽屉底部的导航标签，并将字体设置为白色,显示下划线
     *
     * @param index 列表位置
     */
    public void selectItem(int index) {
        // index must be in 0..labels.size()-1: any other value highlights no tab and the array
        // access below, or in onDraw for a first selection, throws.
        int num = labels.size();
        for (int i = 0; i < num; i++) {

            if (i == index) {
                itemTexts[i].setTextColor(Color.WHITE);
                itemIndicators[i].setVisibility(View.VISIBLE);
            }else {
                itemTexts[i].setTextColor(0x7fffffff);
                itemIndicators[i].setVisibility(View.GONE);
            }


        }
        // Before the first draw, tab positions are not laid out, so the index is only stored and
        // selectedIndex stays -1 until onDraw applies it.
        if (selectedIndex == -1) {
            //当前标签不存在的情况下，不执行滚动条动作；等待渲染
            pendingIndex = index;
        }else {
            //可以直接滑动进行切换
            int slideLength = Math.abs(itemLayouts[index].getLeft() - itemLayouts[selectedIndex].getLeft());
            // The distance is the gap between the two tabs' left edges, e.g. from a tab at 105px
            // to one at 400px it scrolls 295px right; leaving the last tab adds itemMargin for its
            // extra right margin.
            if (selectedIndex == labels.size() - 1) {
                slideLength += itemMargin;
            }
            // Selecting the current tab again scrolls nothing.
            if (selectedIndex < index) {
                smoothScrollBy(slideLength, 0);
            }else if (selectedIndex > index) {
                smoothScrollBy(-slideLength, 0);
            }
            selectedIndex = index;
        }
    }


    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs after layout, so getLeft gives real positions; scrolling to the pending tab's left
        // edge puts that tab at the left of the view.
        super.onDraw(canvas);
        //渲染之后的回调
        if (selectedIndex == -1 && pendingIndex != -1) {
            //当前未选择界面已经完成渲染
            int tabLeft = itemLayouts[pendingIndex].getLeft();
            //滑动标签条
            scrollTo(tabLeft, 0);
            // After this, selectedIndex is no longer -1, so later draws skip the block and the
            // jump happens once.
            selectedIndex = pendingIndex;
        }
    }
}
