/*
 * Shows a lock-screen phone image and, one second after construction, a bubble image above it. The
 * phone is added first; the bubble is added second, pinned to the phone through the phone's view
 * id and hidden at first. Adding the bubble also schedules its reveal through startAnimation2, and
 * stopAnimation cancels that reveal while it is still pending.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoPageView;
import com.iflytek.lockscreen.R;

public class UnLockPhoneView extends SwitchView {
	private Context context;
	private ImageView phoneImage;
	private ImageView buddleImage;
	
	private Runnable showBuddleRunnable;

	public UnLockPhoneView(Context context) {
		this(context, null);
	}

	public UnLockPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		initPhoneImage();
		initBuddleImage();
	}

	private void initPhoneImage() {
		phoneImage = new ImageView(context);
		// The bubble's ALIGN_BOTTOM rule refers to this same id, so the two numbers must stay
		// equal.
		phoneImage.setId(117440514);
		phoneImage
				.setBackgroundResource(R.drawable.usageinfo_phone_lockscreen);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		addView(phoneImage, lpImage);
	}
	private void initBuddleImage() {
		buddleImage = new ImageView(context);
		buddleImage.setId(117440513);
		buddleImage.setBackgroundResource(R.drawable.usageinfo_buddle_unlockphone);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpImage.addRule(RelativeLayout.ALIGN_BOTTOM, 117440514);//对齐手机图片的底边  
		// Lifts the bubble above the phone's bottom edge by 24.3% of the page height. With a page
		// height of 800, (int) 194.4 gives 194 px.
		lpImage.bottomMargin =(int) (0.243f * LockerUsageInfoPageView.pageHeight);
		buddleImage.setVisibility(View.GONE);
		addView(buddleImage, lpImage);
		startAnimation2();
	}

	@Override
	public void startAnimation2() {
		showBuddleRunnable = new Runnable() {

			@Override
			public void run() {
				buddleImage.setVisibility(View.VISIBLE);
			}
		};
		// Runs on the view's message queue after 1000 ms.
		postDelayed(showBuddleRunnable, 1000);
	}

	/**
	 * 移除动画
	 */
	@Override
	public void stopAnimation() {
		// Only drops a pending reveal; a bubble that is already visible stays visible.
		removeCallbacks(showBuddleRunnable);
	}

}
