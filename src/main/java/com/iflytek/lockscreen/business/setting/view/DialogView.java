/*
 * Compound dialog layout that inflates a fixed dialog resource into itself and caches its title,
 * body and footer views for the getters. Both constructors end in initView, so the fields are
 * filled as soon as construction finishes. On detach it removes its children and clears its cached
 * references. initView is not rerun when it is attached again, so after a detach the view stays
 * empty.
 */
package com.iflytek.lockscreen.business.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.ViaFlyLog;

public class DialogView extends LinearLayout {

  protected LinearLayout titleBar;

  protected TextView mainTitle;

  protected TextView secondaryTitle;

  protected LinearLayout titleSplitter; // 标题分割线

  protected LinearLayout body;

  protected LinearLayout footBar;

  protected Button leftButton;

  protected Button middleButton;

  protected Button rightButton;

  protected Button exitButton;

  protected Button singleCancelButton;

  protected LinearLayout footBarLevel2;

  protected LinearLayout contentLayout;

  public DialogView(Context context) {
    this(context, null);
  }

  public DialogView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initView(context);
  }

  protected void initView(Context context) {
    ViaFlyLog.debug("DialogView", "-------------->> initView()");
    this.setLayoutParams(new LinearLayout.LayoutParams(
		         LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.setGravity(Gravity.CENTER);
    LayoutInflater inflater = LayoutInflater.from(context);
    // Passing this as the root attaches the inflated children to this view and returns this. So
    // rootView is the DialogView itself, and the cast holds.
    LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.viafly_dlg, this);

    // Each lookup yields null if the layout lacks that id, and the matching getter then returns
    // null.
    titleBar = (LinearLayout) rootView.findViewById(R.id.dlg_title_bar);
    mainTitle = (TextView) rootView.findViewById(R.id.dlg_main_title);
    secondaryTitle = (TextView) rootView.findViewById(R.id.dlg_secondry_title);
    titleSplitter = (LinearLayout) rootView.findViewById(R.id.base_dlg_title_splite);
    exitButton = (Button) rootView.findViewById(R.id.dlg_exit_btn);
    body = (LinearLayout) rootView.findViewById(R.id.dlg_body);
    footBar = (LinearLayout) rootView.findViewById(R.id.dlg_foot_bar);
    singleCancelButton = (Button) rootView.findViewById(R.id.dlg_foot_bar_single_cancel_btn);
    footBarLevel2 = (LinearLayout) rootView.findViewById(R.id.dlg_foot_bar_level2);
    leftButton = (Button) rootView.findViewById(R.id.dlg_foot_bar_left_btn);
    middleButton = (Button) rootView.findViewById(R.id.dlg_foot_bar_middle_btn);
    rightButton = (Button) rootView.findViewById(R.id.dlg_foot_bar_right_btn);
    contentLayout = (LinearLayout) rootView.findViewById(R.id.dlg_layout);
  }

/**
 * Getters return null after onDetachedFromWindow, except getDividerView, whose field is not
 * cleared.
 */
public LinearLayout getDividerView() {
	return titleSplitter;
}

public LinearLayout getTitleLayout() {
	return titleBar;
}

public TextView getTitleView() {
	return mainTitle;
}

public LinearLayout getDialogLayout() {
	return body;
}

/**
 * Button roles follow position: negative is the left button, positive the right one, and confirm
 * the middle one.
 */
public Button getNegativeButton() {
	return leftButton;
}

public Button getPositiveButton() {
	return rightButton;
}

public Button getConfirmButton() {
	return middleButton;
}

public Button getSingleButton() {
	return singleCancelButton;
}

public LinearLayout getButtonLayout() {
	return footBarLevel2;
}

public LinearLayout getContentLayout() {
	return contentLayout;
}

/**
 * secondaryTitle and exitButton are cleared too, but they have no getters, so only subclasses can
 * see them.
 */
@Override
protected void onDetachedFromWindow() {
	ViaFlyLog.debug("DialogView", "onDetachedFromWindow()");
	super.onDetachedFromWindow();
	// Removing the children first detaches them from this parent; nulling the fields then drops
	// the remaining references to them.
	removeAllViews();
	titleBar = null;
	mainTitle = null;
	secondaryTitle = null;
	exitButton = null;
	body = null;
	footBar = null;
	singleCancelButton = null;
	footBarLevel2 = null;
	leftButton = null;
	middleButton = null;
	rightButton = null;
	contentLayout = null;
}

}
