/*
 * Runs a two-pass pattern enrollment: the user draws a pattern, which is kept if it links at least
 * four cells, then presses continue and draws it again; a match enables confirm, which saves the
 * pattern and passes its string form to the listener. The button labels double as the state: the
 * click handler and onPatternStart compare the button text to decide what to do. The pattern field
 * holds the first drawing and is null while the first pass is pending.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorListener;
import unnamed.ViewIds;
import unnamed.LockerHelper2;
import unnamed.PatternUtils;

/**
 * 图案参数设置页面
 */

public class PatternRegisterView extends RelativeLayout implements PatternUnlockView.OnPatternListener {

	private Context context;
	private ErrorListener listener;

	private LinearLayout buttonLayout;
	private TextView infoText;
	private Button cancelButton;
	private Button confirmButton;
	
	private PatternUnlockView patternView;

	/**
	 * Null during the first drawing; once set, the next drawing is compared against it.
	 */
	private List<PatternUnlockView.Cell> pattern = null;

	public PatternRegisterView(Context context) {
		this(context, null);
	}

	public PatternRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		resetToDrawState();
	}
	
	public void setListener(ErrorListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		// Order matters: initPatternView places the grid BELOW the text and ABOVE the button row
		// by their ids, so both must exist first.
		initInfoText();
		initButtons();
		initPatternView();
	}

	private void initInfoText() {
		infoText = new TextView(context);
		infoText.setTextSize(18);
		infoText.setTextColor(Color.WHITE);
		// An id derived from the class name lets the RelativeLayout rules find this view.
		infoText.setId(ViewIds.toViewId(this.getClass().getName() + "pattern_register_txtinfo"));
		infoText.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = LockerHelper2.dpToPx(5F);
		addView(infoText, params);
	}
	
	private void initButtons() {
		buttonLayout = new LinearLayout(context);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setId(ViewIds.toViewId(this.getClass().getName() + "pattern_register_btnlayout"));
		int dp10 = LockerHelper2.dpToPx(10F);
		int dp15 = LockerHelper2.dpToPx(15F);
		int dp48 = LockerHelper2.dpToPx(48F);
		RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, dp48);
		llParams.addRule(ALIGN_PARENT_BOTTOM);
		// The bottom margin is twice the others, 20dp against 10dp.
		llParams.setMargins(dp15, dp10, dp15, dp10 * 2);
		addView(buttonLayout, llParams);

		cancelButton = new Button(context);
		cancelButton.setTextColor(0xffffffff);
		cancelButton.setTextSize(18);
		cancelButton.setOnClickListener(buttonListener);
		cancelButton.setBackgroundResource(R.drawable.per_button_selector);
		LinearLayout.LayoutParams llCancelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		llCancelParams.rightMargin = dp10;
		buttonLayout.addView(cancelButton, llCancelParams);

		confirmButton = new Button(context);
		confirmButton.setTextColor(0xffffffff);
		confirmButton.setTextSize(18);
		confirmButton.setOnClickListener(buttonListener);
		confirmButton.setBackgroundResource(R.drawable.per_button_selector);
		LinearLayout.LayoutParams llConfirmParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		llConfirmParams.leftMargin = dp10;
		buttonLayout.addView(confirmButton, llConfirmParams);
	}

	private void initPatternView() {
		patternView = new PatternUnlockView(context);
		patternView.setOnPatternListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(BELOW, infoText.getId());
		params.addRule(ABOVE, buttonLayout.getId());
		addView(patternView, params);
		PatternUtils.setupPatternSize(context, patternView);
	}
	
	private OnClickListener buttonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel reads 取消 or 重试 and confirm reads 继续 or 确认; the current label picks the
			// action.
			if (v instanceof Button) {
				Button btn = (Button) v;
				if (v == cancelButton) {
					if ("取消".equals(btn.getText())) {
						if (listener != null) {
							listener.onPatternRegisterCancel();
						}
					} else if ("重试".equals(btn.getText())) {
						resetToDrawState();
					}
				} else if (v == confirmButton) {
					if ("继续".equals(btn.getText())) {
						// Switches to the confirm pass; pattern keeps the first drawing, and
						// confirm stays disabled until a matching drawing arrives.
						infoText.setText("再次绘制图案进行确认");
						cancelButton.setText("取消");
						confirmButton.setText("确认");
						confirmButton.setEnabled(false);
						patternView.clearPattern();
					} else if ("确认".equals(btn.getText())) {
						PatternUtils.savePattern(pattern);
						if (listener != null) {
							listener.onPatternRegistered(PatternUtils.patternToString(pattern));
						}
					}
				}
					
			}
		}
	};

	/**
	 * Does not clear pattern; onPatternStart drops it on the next drawing because the confirm
	 * label is back to 继续.
	 */
	private void resetToDrawState() {
		infoText.setText("绘制解锁图案");
		cancelButton.setText("取消");
		confirmButton.setText("继续");
		confirmButton.setEnabled(false);

		patternView.clearPattern();
	}

	// 开始绘制图案
	@Override
	public void onPatternStart() {
		infoText.setText("完成时松开手指");
		// Cancel comes back on any non-empty result in onPatternDetected, and confirm only on a
		// valid one.
		cancelButton.setEnabled(false);
		confirmButton.setEnabled(false);
		// Only in the first pass, shown by the 继续 label, is the earlier drawing discarded; in the
		// confirm pass it must be kept for comparison.
		if ("继续".equals(confirmButton.getText())) {
			pattern = null;
		}
	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<PatternUnlockView.Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<PatternUnlockView.Cell> newPattern) {
		// An empty or null drawing leaves the buttons as onPatternStart set them.
		if (newPattern == null || newPattern.isEmpty()) {
			return;
		}
		cancelButton.setEnabled(true);
		if (pattern != null) {
			// 对比确认密码
			if (PatternUtils.samePattern(newPattern, pattern)) {
				// 相同
				infoText.setText("您的新解锁图案");
				confirmButton.setEnabled(true);
			} else {
				infoText.setText("请重试");
				confirmButton.setEnabled(false);
				// A mismatch keeps the first pattern, so the user can simply draw again.
				patternView.setDisplayMode(PatternUnlockView.DisplayMode.Wrong, 800);
			}
		} else {
			// For example, a 3-cell drawing is flagged Wrong and not stored; 4 or more cells are
			// copied into a new list owned by this view.
			if (newPattern.size() < 4) {
				patternView.setDisplayMode(PatternUnlockView.DisplayMode.Wrong, 800);
				infoText.setText("应至少连接4个点，请重试");
			} else {
				this.pattern = new ArrayList<PatternUnlockView.Cell>();
				this.pattern.addAll(newPattern);
				
				infoText.setText("图案已记录");
				cancelButton.setText("重试");
				confirmButton.setEnabled(true);
			}
		}
	}

}
