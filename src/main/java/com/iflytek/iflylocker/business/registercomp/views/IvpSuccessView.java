/*
 * Shows the registration-complete screen and hands the submit button's click to the hosting
 * BaseHolder's openBlankActivity. The rest of construction sizes the button, a spacer's weight,
 * text sizes and the image from screen size and device model.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.BaseHolder;
import unnamed.LockerHelper2;

public class IvpSuccessView extends LinearLayout {
	private Context context;
	private BaseHolder callback;
	private View rootView;
	private Button submitButton;
	private RelativeLayout placeholderLayout;
	private TextView notSafeText;
	private ImageView successImage;
	
	public IvpSuccessView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The hosting Context must implement BaseHolder, or construction fails with a
		// ClassCastException.
		callback = (BaseHolder) context;
		rootView = inflater.inflate(R.layout.lockscreen_register_success, this);
		successImage = (ImageView) rootView.findViewById(R.id.register_success_img);
		submitButton = (Button) rootView.findViewById(R.id.success_submitButton);
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				callback.openBlankActivity();
			}
		});
		
		// The button's parent in the layout must be a RelativeLayout for this cast; its size is
		// changed in place on this object.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
		
        int screenHeight = LockerHelper2.getScreenLongSide();
        int screenWidth = LockerHelper2.getScreenShortSide();
        final String deviceModel = LockerHelper2.getDeviceModel();

		// A long side under 800px gives a 160x36dp button, exactly 800 gives 190x44dp and anything
		// larger 190x50dp.
		if (screenHeight < 800) {
			layoutParams.width = LockerHelper2.dpToPx(160);
			layoutParams.height = LockerHelper2.dpToPx(36);
		} else if (screenHeight == 800) {
			layoutParams.width = LockerHelper2.dpToPx(190);
			layoutParams.height = LockerHelper2.dpToPx(44);
		} else {
			layoutParams.width = LockerHelper2.dpToPx(190);
			layoutParams.height = LockerHelper2.dpToPx(50);
		}
		
		
		notSafeText = (TextView) findViewById(R.id.ls_rigister_success_not_safe);
		placeholderLayout = (RelativeLayout) findViewById(R.id.register_success_zhanwei);
		LinearLayout.LayoutParams lp = (LayoutParams) placeholderLayout.getLayoutParams();
		// Short sides of 720, 800 and 1080 give the spacer weight 2; other widths keep the
		// layout's weight unless the model is one of the listed HUAWEI or ZTE ones, which get
		// weight 1 and smaller text.
		if (screenWidth == 720 || screenWidth == 800) {
			lp.weight = 2F;
		} else if (screenWidth == 1080) {
			lp.weight = 2F;
		} else {
			if (deviceModel.equals("HUAWEI D2-0082") || deviceModel.equals("HUAWEI D2-2010")) {
				lp.weight = 1F;
				submitButton.setTextSize(16);
				notSafeText.setTextSize(15);
			} else if (deviceModel.equals("ZTE U950")) {
				lp.weight = 1F;
				submitButton.setTextSize(16);
				notSafeText.setTextSize(15);
			}
		}
		
		
		if (deviceModel.equals("HUAWEI P6-T00") || deviceModel.equals("HUAWEI P6-U06")
				|| deviceModel.equals("HUAWEI P6-C00")) {
			LinearLayout.LayoutParams llp = (LayoutParams) successImage.getLayoutParams();
			// These sizes are raw pixels, not converted from dp.
			llp.width = 205;
			llp.height = 205;
			successImage.setLayoutParams(llp);
		}
		
		// Applied last so the weight chosen above takes effect.
		placeholderLayout.setLayoutParams(lp);
	}
	
	/**
	 * Uses INVISIBLE, so the text still takes its space in the layout.
	 */
	public void hideNotSafeText() {
		notSafeText.setVisibility(View.INVISIBLE);
	}
}
