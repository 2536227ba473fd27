/*
 * Lets the user tune three strictness percentages, for voice unlock, voice dialing and voice app
 * opening, each from 0 to 100, with one seek bar row per value inside a scroll view. Each row
 * reads its start value from a LockerStatus setting. The seek bar callback copies each move into
 * that row's progress field, rewrites its label and sets a change flag. The save button writes all
 * three values back, raises refresh flags only for the groups that moved, logs the values and
 * returns RESULT_OK. Nothing is written before that button is clicked.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.iflytek.iflylocker.business.wallpager.dialog.LockerBaseDialog;
import com.iflytek.lockscreen.R;

import unnamed.IvwRefreshFlags;
import unnamed.LockerHelper;
import unnamed.LockerLogHelper;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class IVPThresholdAdjustDialog extends LockerBaseDialog implements OnSeekBarChangeListener{

    private LinearLayout containerLayout;
    private LinearLayout contentLayout;
	
    private LinearLayout ivpRowLayout;
    private LinearLayout callRowLayout;
    private LinearLayout openRowLayout;
    
	private SeekBar ivpSeekBar;
	private SeekBar callSeekBar;
	private SeekBar openSeekBar;
	
	private TextView ivpPercentText;
	private TextView callPercentText;
	private TextView openPercentText;
	
	/**
	 * Latest value of each row; these fields, not the seek bars, are what saveThresholds writes.
	 */
	private int ivpProgress;
	private int callProgress;
	private int openProgress;
	
	/**
	 * Unlock changes and dial/open changes are tracked apart because on save they raise different
	 * refresh flags.
	 */
	private boolean ivpChanged;
	private boolean callOrOpenChanged;
	
	private ScrollView scrollView;
	
	private String ivpLabel;
	private String callLabel;
	private String openLabel;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(resText(R.string.ivpthreshold_adjustion));
        setPromt(resText(R.string.ivp_threshold_dialog_promt));
        setPromtGravity(Gravity.LEFT);
        setLeftButtonTextAndColor(resText(R.string.ivp_threshold_dialog_save), mButtonColorBlue);
        initLayouts();
    }

	private void initScrollView() {
		// The scroll area is one third of the screen's long side, e.g. 1920 px gives 640 px. When
		// that size is 0 or less, 200 dp in pixels is used instead, which also gets divided by 3.
		int maxScrollViewHeight = LockerHelper2.getScreenLongSide();
		if (maxScrollViewHeight <= 0) {
			maxScrollViewHeight = LockerHelper2.dpToPx(200);
		}
		scrollView = new ScrollView(this);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, maxScrollViewHeight/3));
	}
    
    private String resText(int id) {
    	return getResources().getText(id).toString();
    }
    
    private void initLayouts() {
    	initScrollView();
    	contentLayout = new LinearLayout(this);
    	contentLayout.setOrientation(LinearLayout.VERTICAL);
    	contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	containerLayout = getmContainer();
    	containerLayout.setVisibility(View.VISIBLE);
    	// The scroll view sits in the base dialog's container and holds one vertical column, so
    	// the three rows scroll together when they are taller than the area.
    	containerLayout.addView(scrollView);
    	scrollView.addView(contentLayout);
    	
    	// Each row field must be assigned before addSeekRow runs, because addSeekRow tells the
    	// rows apart by comparing against these fields.
    	ivpRowLayout = new LinearLayout(this);
    	LinearLayout.LayoutParams ivpRowParams = new LayoutParams(
    			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	contentLayout.addView(ivpRowLayout, ivpRowParams);
    	addSeekRow(ivpRowLayout);
    	
    	callRowLayout = new LinearLayout(this);
    	LinearLayout.LayoutParams callRowParams = new LayoutParams(
    			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	// Rows after the first get a 10 dp top gap.
    	callRowParams.topMargin = LockerHelper2.dpToPx(10);
    	contentLayout.addView(callRowLayout, callRowParams);
    	addSeekRow(callRowLayout);
    	
    	openRowLayout = new LinearLayout(this);
    	LinearLayout.LayoutParams openRowParams = new LayoutParams(
    			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	openRowParams.topMargin = LockerHelper2.dpToPx(10);
    	contentLayout.addView(openRowLayout, openRowParams);
    	addSeekRow(openRowLayout);
    }

    private void addSeekRow(LinearLayout parentLayout) {
        // With a non-null root, inflate attaches the layout to parentLayout and returns
        // parentLayout. The lookups below therefore search only this row, which keeps each row's
        // views apart even though all three rows use the same ids.
        LinearLayout inLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vp_threshold_adjust_layout, parentLayout);
        SeekBar seekBar = (SeekBar) inLayout.findViewById(R.id.ivp_threshold_seekbar);
        TextView percentTips = (TextView) inLayout.findViewById(R.id.ivp_threshold_current_percentage);
        // Range 0 to 100 matches the percentage shown in the label.
        seekBar.setMax(100);
        int value = 0;
        String label = null;
        if (parentLayout == this.ivpRowLayout) {
        	this.ivpSeekBar = seekBar;
        	this.ivpPercentText = percentTips;
        	value = LockerHelper.LockerStatus.getIntSetting("Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE");
        	this.ivpProgress = value;
        	label = "1.声控解锁";
        	this.ivpLabel = label;
        } else if (parentLayout == this.callRowLayout) {
        	this.callSeekBar = seekBar;
        	this.callPercentText = percentTips;
        	value = LockerHelper.LockerStatus.getIntSetting("Locker.CURRENT_USING_CALLOPEN_THRESHOLD_PERCENTAGE");
        	this.callProgress = value;
        	label = "2.声控拨号";
        	this.callLabel = label;
        } else if (parentLayout == this.openRowLayout) {
        	this.openSeekBar = seekBar;
        	this.openPercentText = percentTips;
        	value = LockerHelper.LockerStatus.getIntSetting("Locker.CURRENT_USING_OPEN_THRESHOLD_PERCENTAGE");
        	this.openProgress = value;
        	label = "3.声控打开应用";
        	this.openLabel = label;
        }
        // Progress is set before the listener is attached, so the start value does not reach
        // onProgressChanged and the change flags stay false.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
        // For a stored value of 80 the unlock row reads "1.声控解锁严格度：80%".
        percentTips.setText(label + buildPercentLabel(value));
    }

    private String buildPercentLabel(int value) {
    	// Turns e.g. 75 into "严格度：75%"; callers prepend the row label.
    	return "严格度：" +
			    value + "%";
    }
    
	@Override
	protected void handleClickLeftButton() {
		super.handleClickLeftButton();
		// Settings are written before RESULT_OK is set and the activity finishes.
		saveThresholds();
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void saveThresholds() {
        // All three values are written on every save, even unchanged ones; only the refresh flags
        // depend on which bars moved.
        LockerHelper.LockerStatus.setIntSetting("Locker.CURRENT_USING_IVP_THRESHOLD_PERCENTAGE", this.ivpProgress);
        LockerHelper.LockerStatus.setIntSetting("Locker.CURRENT_USING_CALLOPEN_THRESHOLD_PERCENTAGE", this.callProgress);
        LockerHelper.LockerStatus.setIntSetting("Locker.CURRENT_USING_OPEN_THRESHOLD_PERCENTAGE", this.openProgress);
        
        // A moved unlock bar sets the VP refresh flag, while a moved dial or open bar sets the
        // plain refresh flag in IvwRefreshFlags.
        if (ivpChanged) {
        	IvwRefreshFlags.setIvwForVpNeedRefresh(true);
        }
        if (callOrOpenChanged) {
        	IvwRefreshFlags.setIvwNeedRefresh(true);
        }
        
        // The unlock entry pairs the current phrase, read from CURRENT_USING_IVPCODE, with its
        // value; the other two entries use fixed phrase text.
        LockerLogHelper.getInstance(this).logThresholdValue("声控解锁", LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE") + " : " + this.ivpProgress);
        LockerLogHelper.getInstance(this).logThresholdValue("声控拨号", "打电话给 : " + this.callProgress);
        LockerLogHelper.getInstance(this).logThresholdValue("声控打开应用", "给我打开 : " + this.openProgress);
	}
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
    	// Flags are set for any callback, whether from the user or not, and they stay set even if
    	// a bar is moved back to its start value.
    	if (seekBar == this.ivpSeekBar) {
    		ViaFlyLog.debug("Tag", "onProgressChanged() -- > progress is " + progress);
    		this.ivpProgress = progress;
    		this.ivpPercentText.setText(this.ivpLabel + buildPercentLabel(this.ivpProgress));
    		this.ivpChanged = true;
    	} else if (seekBar == this.callSeekBar) {
    		this.callProgress = progress;
    		this.callPercentText.setText(this.callLabel + buildPercentLabel(this.callProgress));
    		this.callOrOpenChanged = true;
    	} else if (seekBar == this.openSeekBar) {
    		this.openProgress = progress;
    		this.openPercentText.setText(this.openLabel + buildPercentLabel(this.openProgress));
    		this.callOrOpenChanged = true;
    	}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
