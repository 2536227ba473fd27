/*
 * Builds a vertical test screen entirely in code: a switch that starts checked, a horizontal
 * slider whose listener only writes log lines, a text field, a "change" button and a progress bar.
 * Tapping the button parses the field and pushes the number into the slider through setValue.
 * onCreate fills a list of five test items before onCreateView calls initViews, which creates root
 * and every control field that the click handler later reads.
 */
package com.iflytek.iflylocker.business.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.iflylocker.common.material.MaterialProgressBar;
import com.iflytek.iflylocker.common.material.MaterialSlider;
import com.iflytek.iflylocker.common.material.MaterialSwitch;

import java.util.ArrayList;
import java.util.List;

import unnamed.TestItem;

public class LockerMainTestFragment extends Fragment
		implements
			View.OnClickListener {
	private MaterialSwitch lockSwitch;
	private MaterialSlider slider;
	private EditText valueInput;
	private Button changeButton;

	private LinearLayout root;
	private List<TestItem> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initItems();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater, container and saved state are not used. Each call builds a fresh root and
		// reassigns every view field, so onClick always works on the most recent set of views.
		initViews();
		return root;
	}

	private void initItems() {
		items = new ArrayList<TestItem>();
		TestItem item1 = new TestItem(false, 10);
		TestItem item2 = new TestItem(true, 20);
		TestItem item3 = new TestItem(false, 30);
		TestItem item4 = new TestItem(true, 40);
		TestItem item5 = new TestItem(false, 50);
		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		items.add(item5);
	}

	private void initViews() {
		root = new LinearLayout(this.getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams sliderParams;
		// Wrap-content params centred horizontally, reused for the switch, the button and the
		// progress bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		lockSwitch = new MaterialSwitch(this.getActivity());
		lockSwitch.setCheck(true);
		root.addView(lockSwitch, params);
		// Full-width params with 60-pixel left and right margins, shared by the slider and the
		// text field.
		sliderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		slider = new MaterialSlider(this.getActivity());
		sliderParams.setMargins(60, 0, 60, 0);
		slider.setOnSliderValueChangeListener(new MaterialSlider.OnSliderValueChangeListener() {

			@Override
			public void onStopChange(MaterialSlider slider) {
				Log.d("LockerMainTestFragment", "onStopChange");
			}

			@Override
			public void onStartChange(MaterialSlider slider) {
				Log.d("LockerMainTestFragment", "onStartChange");
			}

			@Override
			public void onProgressChanged(MaterialSlider slider, int value) {
				Log.d("LockerMainTestFragment", "onProgressChanged : value : "
						+ value);
			}
		});

		root.addView(slider, sliderParams);
		valueInput = new EditText(this.getActivity());
		root.addView(valueInput, sliderParams);

		changeButton = new Button(this.getActivity());
		changeButton.setText("change");
		// The fragment itself is the click listener, and onClick tells the button apart by
		// reference.
		changeButton.setOnClickListener(this);
		root.addView(changeButton, params);

		MaterialProgressBar mProgressbar = new MaterialProgressBar(getActivity());
		root.addView(mProgressbar, params);
	}

	@Override
	public void onClick(View v) {
		if (v == changeButton) {
			String value = valueInput.getText().toString();
			// Empty or non-numeric text is ignored by this
			// handler. The number is not range-checked here before it reaches the slider.
			int intValue;
			try {
				// Integer.valueOf accepts an optional sign, so "-5" reaches the slider as -5.
				// Inputs such as "12.5", " 7" (it does not trim spaces) or an overflowing
				// "3000000000" throw and end the handler.
				intValue = Integer.valueOf(value);
			} catch (NumberFormatException e) {
				return;
			}
			slider.setValue(intValue);
		}
	}

}
