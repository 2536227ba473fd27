/*
 * Layers two centered images: the back image shows one of four level rings chosen by switchTo, and
 * the front image switches between a gray and an active mic. It starts gray at level 0.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import unnamed.ViaFlyLog;

/**
 * 录音图标
 * 
 */
public class MicView extends RelativeLayout {

	@SuppressWarnings("unused")
	private final String tag = "MicView";

	private Context context;

	private ImageView backImage;
	private ImageView frontImage;

	/**
	 * Sets the size of micLevelRes and the range switchTo accepts.
	 */
	private final int levelCount = 4;

	private int[] micLevelRes = new int[levelCount];

	public MicView(Context context) {
		this(context, null);
	}

	public MicView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initView();
	}

	private void initView() {
		ViaFlyLog.debug("MicView", "initView()");
		
		backImage = new ImageView(context);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(backImage, backParams);
		
		frontImage = new ImageView(context);
		RelativeLayout.LayoutParams frontParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frontParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(frontImage, frontParams);
		
		// The index matches the level passed to switchTo: 0 at start here, while IvpRegisterView
		// passes 1 and 2 after recordings and 3 at completion.
		micLevelRes[0] = R.drawable.register_mic_normal1;
		micLevelRes[1] = R.drawable.register_mic_normal2;
		micLevelRes[2] = R.drawable.register_mic_normal3;
		micLevelRes[3] = R.drawable.register_mic_normal4;

		frontImage.setImageResource(R.drawable.mic_gray);

		switchTo(0);
	}

	public void switchTo(int warningLevel) {
		ViaFlyLog.debug("MicView", "switchTo():" + warningLevel);
		
		// Levels outside 0..3 are ignored and the current ring stays.
		if (warningLevel > -1 && warningLevel < levelCount) {
			backImage.setImageResource(micLevelRes[warningLevel]);
		}
	}

	public void setMicGray() {
		frontImage.setImageResource(R.drawable.mic_gray);
	}

	public void setMicActive() {
		frontImage.setImageResource(R.drawable.mic);
	}

	/**
	 * Removes both images from this layout and drops their drawables, so the view shows nothing
	 * afterwards.
	 */
	public void release() {
		removeAllViews();

		backImage.setImageDrawable(null);
		frontImage.setImageDrawable(null);
	}
}
