/*
 * Plays a looping guide animation on a scene picture: a phone appears, a speech bubble slides in,
 * a prompt is typed into it one character at a time, the phone picture swaps, and in unlockGuide
 * mode a light appears before the sequence repeats. The constructor takes resources, prompt and
 * placement ratios from the GuideMode, scales the scene to fit 55% of the screen height and builds
 * all child views hidden. Each step runs from the Handler and posts the next one with a delay.
 * reset() hides everything, clears the text and drops pending messages, which is how stop() ends
 * the loop.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

public class UserGuideMainViewNewVersion extends RelativeLayout {
	private RelativeLayout container;
	private Context context;
	private GuideMode guideMode;

	/**
	 * Set per mode by applyGuideMode and read by every later step, so they must be filled before
	 * buildLayout runs.
	 */
	private int sceneRes;
	private int buddleRes;
	private int phoneRes;
	private int phoneChangeRes;
	private String promptText;
	/**
	 * Phone offsets from the container's bottom-left in pixels, and the factor that scaleBitmap
	 * applies to every picture; all three are computed once in applyGuideMode.
	 */
	private int phoneLeftMargin;
	private int phoneBottomMargin;
	private float imageScale;

	private ImageView sceneView;
	private ImageView phoneView;
	private ImageView buddleView;
	private ImageView lightView;
	private RelativeLayout buddleLayout;
	private TextView singleLineText;
	private TextView topLineView, bottomLineView;
	private LinearLayout textContainer;

	/**
	 * Used only for its size: buildLayout sizes the bubble layout from this bitmap's width and
	 * height.
	 */
	private Bitmap buddleBitmap;

	public enum GuideMode {
		voiceCall, ivpUnlock, unlockGuide
	}

	private float leftRatio, bottomRatio;

	/**
	 * Milliseconds before each step: phone, bubble, each typed character, image swap, light, and
	 * restart.
	 */
	private final int firstDelay = 500;
	private final int phoneDelay = 600;
	private final int typingDelay = 100;
	private final int textEndDelay = 600;
	private final int changeDelay = 200;
	private final int lightDelay = 1000;

	private final int MSG_SHOW_PHONE = 0x01;
	private final int MSG_SHOW_BUDDLE = 0x02;
	private final int MSG_TYPE_TEXT = 0x03;
	private final int MSG_CHANGE_IMAGE = 0x04;
	private final int MSG_SHOW_LIGHT = 0x05;
	private final int MSG_RESTART = 0x06;

	/**
	 * charsPerLine is the split point: longer prompts are typed over two lines, with this many
	 * characters on the top line.
	 */
	private final float sceneHeightRatio = 0.55f;
	private final float lightOffsetRatio = 0.059f;
	private final float buddleOffsetRatio = 0.04f;
	private final int charsPerLine = 4;

	/**
	 * In dp. The bubble's left edge sits this far left of the phone, but never past the
	 * container's left edge.
	 */
	private final int buddleOverlap = 50;

	/**
	 * Characters of promptText shown so far; the typing methods use it as both progress and
	 * substring end, and reset() sets it back to 0.
	 */
	private int typedCount;

	/**
	 * The no-argument constructor ties this Handler to the looper of the thread that builds the
	 * view, so every step and every view change runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_PHONE:
				showPhone();
				break;
			case MSG_SHOW_BUDDLE:
				showBuddle();
				break;
			case MSG_TYPE_TEXT:
				// This must match the same test in buildLayout, because only the text views for
				// one branch are created and the others stay null.
				if (promptText.length() > charsPerLine) {
					typeTwoLines();
				} else {
					typeSingleLine();
				}
				break;
			case MSG_CHANGE_IMAGE:
				changeImage();
				break;
			case MSG_SHOW_LIGHT:
				showLight();
				break;
			// Clearing all state and pending messages before start() posts the first step again
			// gives an endless loop until stop().
			case MSG_RESTART:
				reset();
				start();
				break;
			default:
				break;
			}
		}

	};

	public UserGuideMainViewNewVersion(Context context) {
		this(context, null, GuideMode.ivpUnlock);
	}

	public UserGuideMainViewNewVersion(Context context, GuideMode guideMode) {
		this(context, null, guideMode);
	}

	/**
	 * A null mode falls back to ivpUnlock. applyGuideMode must run first because buildLayout reads
	 * the resources, margins, scale and bubble bitmap that it sets.
	 */
	public UserGuideMainViewNewVersion(Context context, AttributeSet attrs,
			GuideMode guideMode) {
		super(context, attrs);
		this.context = context;
		if (null == guideMode) {
			this.guideMode = GuideMode.ivpUnlock;
		} else {
			this.guideMode = guideMode;
		}
		this.setWillNotDraw(false);
		applyGuideMode();
		buildLayout();
	}

	private void applyGuideMode() {
		switch (guideMode) {
		case ivpUnlock:
			sceneRes = R.drawable.guide_ivpunlock_scene;
			buddleRes = R.drawable.guide_text_buddle_deep;
			phoneRes = R.drawable.guide_phone_light;
			phoneChangeRes = R.drawable.guide_phone_change_ivp;
			promptText = "解锁手机";
			leftRatio = 0.223f;
			bottomRatio = 0.464f;
			break;
		case voiceCall:
			sceneRes = R.drawable.guide_voicecall_scene;
			buddleRes = R.drawable.guide_text_buddle_light;
			phoneRes = R.drawable.guide_phone_light;
			phoneChangeRes = R.drawable.guide_phone_change_call;
			promptText = "打电话给小明";
			leftRatio = 0.232f;
			bottomRatio = 0.464f;
			break;
		case unlockGuide:
			sceneRes = R.drawable.guide_unlockguide_scene;
			buddleRes = R.drawable.guide_text_buddle_deep;
			phoneRes = R.drawable.guide_phone_light;
			phoneChangeRes = R.drawable.guide_phone_change_flashlight;
			promptText = "给我打开手电筒";
			leftRatio = 0.208f;
			bottomRatio = 0.464f;
			break;
		default:
			break;
		}
		int containerheight = (int) (LockerHelper2.getScreenHeight() * sceneHeightRatio);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				sceneRes);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// Scene taller than the space, so it is shrunk. E.g. screen height 1280 gives 704; for an
		// 800×600 scene the scaled width is 704*600/800 = 528 in integer math, so the left margin
		// is (int)(528*0.223) = 117, the bottom margin is (int)(704*0.464) = 326 and the scale is
		// 0.88.
		if (containerheight < height) {
			phoneLeftMargin = (int) ((containerheight * width / height) * leftRatio);
			phoneBottomMargin = (int) (containerheight * bottomRatio);
			imageScale = ((float) containerheight) / ((float) height);
		} else {
			phoneLeftMargin = (int) (width * leftRatio);
			phoneBottomMargin = (int) (height * bottomRatio);
			imageScale = 1.0f;
		}

		buddleBitmap = BitmapFactory.decodeResource(this.getResources(),
				buddleRes);
	}

	private void buildLayout() {
		container = new RelativeLayout(context);
		// The 0.55 matches sceneHeightRatio, so a shrunk scene fills this height.
		LayoutParams lpLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) (LockerHelper2.getScreenHeight() * 0.55f));
		lpLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(container, lpLayout);

		sceneView = new ImageView(context);
		sceneView.setId(0x01000001);
		sceneView.setImageBitmap(this.scaleBitmap(sceneRes, imageScale));
		LayoutParams lpMain = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpMain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpMain.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.addView(sceneView, lpMain);

		phoneView = new ImageView(context);
		phoneView.setId(0x01000002);
		phoneView.setImageBitmap(this.scaleBitmap(phoneRes, imageScale));
		LayoutParams lpPhone = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpPhone.leftMargin = phoneLeftMargin;
		lpPhone.bottomMargin = phoneBottomMargin;
		lpPhone.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		phoneView.setVisibility(View.INVISIBLE);
		container.addView(phoneView, lpPhone);

		lightView = new ImageView(context);
		lightView.setImageBitmap(this.scaleBitmap(R.drawable.guide_light,
				imageScale));
		LayoutParams lpLight = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Shifted left by 5.9% of the scaled phone width; with phoneLeftMargin 117 and a 100-pixel
		// phone, (int)(117 - 5.9) = 111.
		lpLight.leftMargin = (int) (phoneLeftMargin - this.scaleBitmap(
				phoneRes, imageScale).getWidth()
				* lightOffsetRatio);
		lpLight.bottomMargin = phoneBottomMargin
				+ this.scaleBitmap(phoneRes, imageScale).getHeight();// 光标位于手机图片的正上方
		lpLight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lightView.setVisibility(View.INVISIBLE);
		container.addView(lightView, lpLight);

		buddleLayout = new RelativeLayout(context);
		LayoutParams lpLayoutBuddle = new LayoutParams(buddleBitmap.getWidth(),
				buddleBitmap.getHeight());
		// A phone closer than buddleOverlap dp to the left edge would give a negative margin, so
		// the bubble starts at 0 instead.
		if ((phoneLeftMargin - LockerHelper2.dpToPx(buddleOverlap)) < 0) {
			lpLayoutBuddle.leftMargin = 0;
		} else {
			lpLayoutBuddle.leftMargin = (int) (phoneLeftMargin - LockerHelper2
					.dpToPx(buddleOverlap));
		}
		// Raised above the phone's top by 4% of the scaled scene height; e.g. phone bottom 326,
		// phone height 200 and scene height 704 give (int)(326 + 200 + 28.16) = 554.
		lpLayoutBuddle.bottomMargin = (int) (phoneBottomMargin
				+ this.scaleBitmap(phoneRes, imageScale).getHeight() + this
				.scaleBitmap(sceneRes, imageScale).getHeight()
				* buddleOffsetRatio);
		lpLayoutBuddle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buddleLayout.setVisibility(View.INVISIBLE);

		buddleView = new ImageView(context);
		buddleView.setId(0x01000003);
		buddleView.setImageBitmap(this.scaleBitmap(buddleRes, imageScale));
		LayoutParams lpBuddle = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		buddleLayout.addView(buddleView, lpBuddle);

		if (promptText.length() > charsPerLine) {
			textContainer = new LinearLayout(context);
			textContainer.setGravity(Gravity.CENTER);
			textContainer.setOrientation(LinearLayout.VERTICAL);
			LayoutParams lpLayoutForBuddleText = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpLayoutForBuddleText.addRule(RelativeLayout.CENTER_IN_PARENT);

			Typeface buddle_text_ttf = Typeface.createFromAsset(
					context.getAssets(), "fonts/buddle_text.ttf");

			topLineView = new TextView(context);
			topLineView.setGravity(Gravity.CENTER);
			topLineView.setText("　");
			topLineView.setTextSize(16);
			topLineView.setTextColor(Color.WHITE);
			topLineView.setEms(charsPerLine);
			topLineView.setTypeface(buddle_text_ttf);
			LinearLayout.LayoutParams lpTextViewBuddleTopLine = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textContainer.addView(topLineView, lpTextViewBuddleTopLine);

			bottomLineView = new TextView(context);
			bottomLineView.setGravity(Gravity.CENTER);
			bottomLineView.setText("　");
			bottomLineView.setTextSize(16);
			bottomLineView.setTextColor(Color.WHITE);
			bottomLineView.setEms(charsPerLine);
			bottomLineView.setTypeface(buddle_text_ttf);
			LinearLayout.LayoutParams lpTextViewBuddleBottomLine = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textContainer.addView(bottomLineView, lpTextViewBuddleBottomLine);
			buddleLayout.addView(textContainer, lpLayoutForBuddleText);
		} else {
			singleLineText = new TextView(context);
			singleLineText.setId(0x01000004);
			singleLineText.setGravity(Gravity.CENTER);
			singleLineText.setTextSize(16);
			singleLineText.setTextColor(Color.WHITE);
			singleLineText.setEms(charsPerLine);
			Typeface buddle_text_ttf = Typeface.createFromAsset(
					context.getAssets(), "fonts/buddle_text.ttf");
			singleLineText.setTypeface(buddle_text_ttf);
			LayoutParams lpTextViewBuddle = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpTextViewBuddle.addRule(RelativeLayout.CENTER_IN_PARENT);
			buddleLayout.addView(singleLineText, lpTextViewBuddle);
		}

		container.addView(buddleLayout, lpLayoutBuddle);
	}

	/**
	 * Only posts the first step. Call stop() before running it again, or a second chain of steps
	 * runs alongside the first.
	 */
	public void start() {
		handler.sendEmptyMessageDelayed(MSG_SHOW_PHONE, firstDelay);
	}

	public void stop() {
		this.reset();
	}

	private void showPhone() {
		phoneView.setVisibility(VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_SHOW_BUDDLE, phoneDelay);
	}

	/**
	 * Screens under 854 pixels high get the smaller slide offset. The first character is typed at
	 * once, not after typingDelay.
	 */
	private void showBuddle() {
		buddleLayout.setVisibility(VISIBLE);
		if (LockerHelper2.getScreenHeight() < 854) {
			buddleLayout.startAnimation(createSlideAnimation());
		} else {
			buddleLayout.startAnimation(createWideSlideAnimation());
		}
		if (promptText.length() > charsPerLine) {
			typeTwoLines();
		} else {
			typeSingleLine();
		}
	}

	/**
	 * Each call shows one more character, padded to the full prompt length, and schedules the next
	 * call. E.g. a 4-character prompt shows 1, 2, 3 and then 4 characters; the fifth call, with
	 * typedCount 4, posts the image change instead.
	 */
	private void typeSingleLine() {
		if (typedCount < promptText.length()) {
			singleLineText.setText(padText(
					promptText.substring(0, typedCount + 1),
					promptText.length()));
			typedCount++;
			handler.sendEmptyMessageDelayed(MSG_TYPE_TEXT, typingDelay);
		} else {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE, textEndDelay);
		}
	}

	/**
	 * Fills the top line first, then the bottom line, each padded to its full length. E.g. for a
	 * 6-character prompt, typedCount 0 to 3 shows 1 to 4 characters on top; 4 and 5 write
	 * substring(4, 5) and substring(4, 6), padded to 2, on the bottom; 6 posts the image change.
	 */
	private void typeTwoLines() {
		if (typedCount < charsPerLine) {
			topLineView.setText(padText(
					promptText.substring(0, typedCount + 1), charsPerLine));
			typedCount++;
			handler.sendEmptyMessageDelayed(MSG_TYPE_TEXT, typingDelay);
		} else if (typedCount >= charsPerLine
				&& typedCount < promptText.length()) {
			bottomLineView.setText(padText(
					promptText.substring(charsPerLine, typedCount + 1),
					promptText.length() - charsPerLine));
			typedCount++;
			handler.sendEmptyMessageDelayed(MSG_TYPE_TEXT, typingDelay);
		} else {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE, textEndDelay);
		}
	}

	/**
	 * Only unlockGuide goes on to the light step; the other modes wait lightDelay and then
	 * restart.
	 */
	private void changeImage() {
		phoneView.setImageBitmap(this.scaleBitmap(phoneChangeRes, imageScale));
		if (guideMode == GuideMode.unlockGuide) {
			handler.sendEmptyMessageDelayed(MSG_SHOW_LIGHT, changeDelay);
		} else {
			handler.sendEmptyMessageDelayed(MSG_RESTART, lightDelay);
		}
	}

	private void showLight() {
		lightView.setVisibility(VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_RESTART, lightDelay);
	}

	/**
	 * Starts 10% of the bubble's own width to the right and 10% of its height down, then slides to
	 * its laid-out place in 100 ms. Fill-after keeps it there until reset() clears the animation.
	 */
	private TranslateAnimation createWideSlideAnimation() {
		TranslateAnimation inAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		inAnimation.setInterpolator(new LinearInterpolator());
		inAnimation.setStartOffset(0l);
		inAnimation.setFillAfter(true);
		inAnimation.setDuration(100);
		return inAnimation;
	}

	/**
	 * Same slide with a 5% offset, used on screens under 854 pixels high.
	 */
	private TranslateAnimation createSlideAnimation() {
		TranslateAnimation inAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.05f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.05f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		inAnimation.setInterpolator(new LinearInterpolator());
		inAnimation.setStartOffset(0l);
		inAnimation.setFillAfter(true);
		inAnimation.setDuration(100);
		return inAnimation;
	}

	/**
	 * Decodes the resource again on each call and returns a copy scaled equally on both axes with
	 * filtering; a scale of 1.0 keeps the size.
	 */
	private Bitmap scaleBitmap(int resourseId, float scale) {
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				resourseId);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Fits str to exactly length characters: longer strings are cut, and shorter ones get one
	 * padding character per missing character, e.g. 2 characters with length 4 gain 2. Null stays
	 * null.
	 */
	private String padText(String str, int length) {
		if (str == null) {
			return null;
		}
		int strLen = str.length();
		if (strLen == length) {
			return str;
		}
		if (strLen < length) {
			int padCount = length - strLen;
			String padding = "";
			for (int i = 0; i < padCount; i++) {
				padding += "　";
			}
			str += padding;
			return str;
		}
		return str.substring(0, length);
	}

	/**
	 * Puts every view back in its state before start: phone hidden with its first picture, bubble
	 * hidden, text blank, counter 0, light hidden.
	 */
	private void reset() {
		phoneView.setVisibility(INVISIBLE);
		phoneView.setImageBitmap(this.scaleBitmap(phoneRes, imageScale));
		buddleLayout.clearAnimation();
		buddleLayout.setVisibility(INVISIBLE);
		if (promptText.length() > charsPerLine) {
			topLineView.setText("　");
			bottomLineView.setText("　");
		} else {
			singleLineText.setText("");
		}
		typedCount = 0;
		lightView.setVisibility(INVISIBLE);
		// Dropping all queued messages stops the loop; without it a pending step would show views
		// again after stop().
		handler.removeCallbacksAndMessages(null);
	}
}
