/*
 * Lets the user pick which actions need verification (unlocking, opening apps, messages) and saves
 * the choice when the complete button is clicked. initViews builds three tick rows and seeds
 * selectedStatuses with the keys already stored in LockerStatus. Clicking a row flips its tick
 * icon and adds or removes its key. Confirm passes the list to setVerityLocker and finishes. Rows
 * are mapped to keys through the row's title text, compared without regard to case against the
 * three labels read from resources.
 */
package com.iflytek.iflylocker.business.settingcomp.dialog;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.view.SwitchView;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.LockerHelper;

public class LockerEncryptDialog extends BaseDialog {

	/**
	 * Selected keys in the order they were ticked, at most one of each; this list is what gets
	 * saved, not the icon states.
	 */
	private List<String> selectedStatuses;
	private String unlockerLabel;
	private String appLabel;
	private String messageLabel;
	
	/**
	 * Any clicked view other than the confirm button is treated as an option row, since rows are
	 * the only other views given this listener here.
	 */
	public void onClick(View v) {

		if (v == dialogView.getConfirmButton()) { // handle the confirm button click
			// When nothing is ticked, a zero-length array is passed.
			LockerHelper.LockerStatus.setVerityLocker(selectedStatuses.toArray(new String[selectedStatuses.size()]));
			finish();
		} else {
			toggleOption(v);
		}
	}

	@Override
	protected void initViews() {
		// The list must exist before the rows are built, because createOptionItem seeds it through
		// updateOptionStatus.
		selectedStatuses = new ArrayList<String>();
		// Labels must be loaded before createOptionItem runs, since item names are compared
		// against them.
		unlockerLabel = getResources().getString(R.string.setting_verity_unlock);
		appLabel = getResources().getString(R.string.setting_verity_app);
		messageLabel = getResources().getString(R.string.setting_verity_message);
		
		Drawable newVersionBackgroundv = getResources().getDrawable(
				R.drawable.update_dialog_background);
		getWindow().setBackgroundDrawable(newVersionBackgroundv);
		setContentView(dialogView);
		
		dialogView.getDialogLayout().setMinimumHeight(0);
		dialogView.getTitleLayout().setVisibility(View.VISIBLE);
		dialogView.getTitleLayout().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		dialogView.getTitleView().setVisibility(View.VISIBLE);
		dialogView.getTitleView().setTextSize(18);
		dialogView.getTitleView().setGravity(Gravity.LEFT);
		LayoutParams tlp = (LayoutParams) dialogView.getTitleView().getLayoutParams();
		// These margin values are raw pixels, not dp.
		tlp.setMargins(10, 10, 0, 10);
		dialogView.getTitleView().setTextColor(
				getResources().getColor(R.drawable.base_dialog_title_color));
		dialogView.getTitleView().setText(getResources().getString(R.string.setting_verity_tip));
		
		dialogView.getDividerView().setVisibility(View.VISIBLE);
		dialogView.getDividerView().setBackgroundDrawable(getResources().getDrawable(R.drawable.base_dialog_button_text_color2));
		
		dialogView.getContentLayout().setGravity(Gravity.CENTER);
		dialogView.getContentLayout().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		int padding = 30;
		int paddingR = 40;
		dialogView.getContentLayout().setPadding(paddingR, padding, paddingR, padding);
		// Fixed indexes 0, 1 and 2 put the rows in unlock, app, message order ahead of any other
		// children of the content layout.
		dialogView.getContentLayout().addView(createOptionItem(unlockerLabel), 0);
		dialogView.getContentLayout().addView(createOptionItem(appLabel), 1);
		dialogView.getContentLayout().addView(createOptionItem(messageLabel), 2);

		dialogView.getConfirmButton().setVisibility(View.VISIBLE);
		dialogView.getConfirmButton().setTextColor(
				getResources().getColor(R.drawable.ls_setting_confirm));
		dialogView.getConfirmButton().setTextSize(18);
		dialogView.getConfirmButton().setText(getResources().getString(R.string.setting_verity_complete));
		// Only the confirm button is shown, and it is the only path here that saves the selection.
		dialogView.getPositiveButton().setVisibility(View.GONE);
		dialogView.getNegativeButton().setVisibility(View.GONE);
	}

	@Override
	protected void bindListeners() {
		dialogView.getConfirmButton().setOnClickListener(this);
	}
	
	private View createOptionItem(String itemName) {
		// Inflated without a parent, then given 10 px top and bottom padding and no minimum
		// height, which keeps the rows compact.
		View bodyView = LayoutInflater.from(this).inflate(R.layout.setting_preference_item, null);
		((RelativeLayout)bodyView).setMinimumHeight(0);
		((RelativeLayout)bodyView).setPadding(0, 10, 0, 10);
		ImageView imageView = (ImageView) bodyView.findViewById(R.id.imgv_setting_badge);
		imageView.setVisibility(View.GONE);
		TextView titleText = (TextView) bodyView.findViewById(R.id.tv_setting_title);
		SwitchView switchView = (SwitchView) bodyView.findViewById(R.id.imgv_setting_switch);
		titleText.setTextColor(getResources().getColor(R.drawable.base_dialog_button_text_color));
		titleText.setText(itemName);
		boolean status = false;
		// Each row's starting tick comes from the stored setting for its key; a name matching none
		// of the labels stays unticked.
		if (itemName.equalsIgnoreCase(unlockerLabel)) {
			status = LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.UNLOCKER");
			switchView.showIcon(status?R.drawable.ic_tick_pre: R.drawable.ic_tick_nor);
		} else if (itemName.equalsIgnoreCase(appLabel)) {
			status = LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.APP");
			switchView.showIcon(status?R.drawable.ic_tick_pre: R.drawable.ic_tick_nor);
		} else if (itemName.equalsIgnoreCase(messageLabel)) {
			status = LockerHelper.LockerStatus.isVerityLockerSet("LockerStatus.MESSAGE");
			switchView.showIcon(status?R.drawable.ic_tick_pre: R.drawable.ic_tick_nor);
		}
		// A key that is already set is added to selectedStatuses here, so confirming without
		// changes saves the same set.
		updateOptionStatus(titleText, status);
		bodyView.setOnClickListener(this);
		return bodyView;
	}
	
	private void toggleOption(View convertView) {
		SwitchView switchView = (SwitchView) convertView.findViewById(R.id.imgv_setting_switch);
		TextView titleText = (TextView) convertView.findViewById(R.id.tv_setting_title);
		// The row becomes checked when its icon is currently the untick drawable, compared by
		// constant state. For example, a ticked row turns unticked and its key is removed.
		boolean checked = switchView.getIconView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_tick_nor).getConstantState());
		switchView.showIcon(checked?R.drawable.ic_tick_pre: R.drawable.ic_tick_nor);
		updateOptionStatus(titleText, checked);
	}
	
	private void updateOptionStatus(TextView titleText, boolean checked) {
		if (checked) {
			addSelectedStatus(titleText);
		} else {
			removeSelectedStatus(titleText);
		}
	}
	
	private void addSelectedStatus(TextView titleText) {
		String status = titleText.getText().toString();
		if (status.equalsIgnoreCase(unlockerLabel)) {
			// The contains check keeps each key at most once, even if a seeded row is ticked
			// again.
			if (selectedStatuses != null && !selectedStatuses.contains("LockerStatus.UNLOCKER")) {
				selectedStatuses.add("LockerStatus.UNLOCKER");
			}
		} else if (status.equalsIgnoreCase(appLabel)) {
			if (selectedStatuses != null && !selectedStatuses.contains("LockerStatus.APP")) {
				selectedStatuses.add("LockerStatus.APP");
			}
		} else if (status.equalsIgnoreCase(messageLabel)) {
			if (selectedStatuses != null && !selectedStatuses.contains("LockerStatus.MESSAGE")) {
				selectedStatuses.add("LockerStatus.MESSAGE");
			}
		}
	}
	
	private void removeSelectedStatus(TextView titleText) {
		String status = titleText.getText().toString();
		if (status.equalsIgnoreCase(unlockerLabel)) {
			if (selectedStatuses != null && selectedStatuses.contains("LockerStatus.UNLOCKER")) {
				// Calls remove(Object) because the argument is a String, so the key itself is
				// removed rather than an index.
				selectedStatuses.remove("LockerStatus.UNLOCKER");
			}
		} else if (status.equalsIgnoreCase(appLabel)) {
			if (selectedStatuses != null && selectedStatuses.contains("LockerStatus.APP")) {
				selectedStatuses.remove("LockerStatus.APP");
			}
		} else if (status.equalsIgnoreCase(messageLabel)) {
			if (selectedStatuses != null && selectedStatuses.contains("LockerStatus.MESSAGE")) {
				selectedStatuses.remove("LockerStatus.MESSAGE");
			}
		}
	}
}
