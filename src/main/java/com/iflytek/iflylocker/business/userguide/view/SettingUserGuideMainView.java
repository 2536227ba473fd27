/*
 * Builds a scene and plays a looping animated guide over it, driven by delayed Handler messages.
 * The constructor runs initSizes before buildViews, because buildViews reads the scale, margins,
 * text and bubble bitmap that initSizes sets. The scene is scaled to fit 0.55 of the screen
 * height, and the phone, light and bubble views are stacked on it by bottom margins. startGuide
 * sends the first message. Each step then schedules the next: show the phone, slide in the bubble,
 * type the text one character per message, swap the phone image, show the light in unlockGuide
 * mode only, then clear and restart. The step methods share typedCount and the views' visibility,
 * which clearGuide restores.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.LockerHelper2;

/**
 * 此类抽象为设置主页面引导视图
 */
public class SettingUserGuideMainView extends RelativeLayout {
	private Context context;

	/* 引导视图的类型，包括拨打电话、解锁手机和快捷工具 */
	public enum GuideMode {
		voiceCall, ivpUnlock, unlockGuide
	}

	/**
	 * Chooses the images, the text and phoneRatio in initSizes. It also decides whether
	 * changePhoneImage goes on to the light step.
	 */
	private GuideMode guideMode;

	/*
	 * 以下成员变量存储图片的资源号，其值根据引导视图的不同类型而初始化
	 */
	private int sceneResId;
	private int bubbleResId;
	private int phoneResId;
	private int phoneChangeResId;
	
	/**
	 * Decoded at full size, not scaled. Its width and height fix the size of bubbleLayout in
	 * buildViews.
	 */
	private Bitmap bubbleBitmap;
	
	/* 以下变量根据屏幕大小配置适当的显示 */
	private float imageScale;
	/**
	 * Phone offsets in pixels from the scene container's left edge and bottom, already adjusted
	 * for imageScale.
	 */
	private int phoneLeftMargin;
	private int phoneBottomMargin;
	/**
	 * phoneRatio is the fraction of the scene width used for the phone's left margin. textRatio is
	 * the fraction of the scene height used for its bottom margin.
	 */
	private float phoneRatio;
	private float textRatio;
	
	/* 以下成员变量用于显示气泡中的文本 */
	private TextView topLineText;
	private TextView bottomLineText;
	private TextView singleLineText;
	private LinearLayout textContainer;
	/**
	 * Its length against firstLineLength decides whether one TextView or two are built and typed.
	 */
	private String guideText;
	
	/* 以下为引导视图中的控件 */
	private ImageView sceneImage;
	private ImageView phoneImage;
	private ImageView lightImage;
	private ImageView bubbleImage;
	private RelativeLayout bubbleLayout;
	private RelativeLayout sceneContainer;

	/*
	 * 以下内容是为实现动画设定的宏
	 */
	/* 引导流程进行时相邻事件之间的延时 */
	private final int firstDelay = 500;
	/**
	 * Delays in milliseconds. charDelay is also the duration of the bubble slide-in animation.
	 */
	private final int phoneShowDelay = 600;
	private final int charDelay = 100;
	private final int textStepDelay = 600;
	private final int phoneChangeDelay = 200;
	private final int lightShowDelay = 1000;

	/*
	 * 以下为异步处理事件消息类型，用于显示气泡时的动画
	 */
	private final int msgShowPhone = 1; // 显示手机图片
	private final int msgShowBubble = 2; // 显示气泡
	private final int msgTypeText = 3; // 逐字显示气泡文本
	private final int msgChangePhone = 4; // 替换手机图片
	private final int msgShowLight = 5; // 显示闪光灯
	private final int msgReset = 6; // 清空引导界面，准备下一次引导

	/* 整个引导利用Handler异步实现 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each step method posts the next message itself. The chain keeps running until
			// clearGuide removes every pending message.
			switch (msg.what) {
			case msgShowPhone:
				showPhone();
				break;

			case msgShowBubble:
				showBubble();
				break;

			case msgTypeText:
				// The firstLineLength threshold must match the one in buildViews and clearGuide. Only
				// the views for the chosen layout are created, so a mismatch would reach a null
				// TextView.
				if (guideText.length() > firstLineLength) {
					typeTwoLines();
				} else {
					typeSingleLine();
				}
				break;

			case msgChangePhone:
				changePhoneImage();
				break;

			case msgShowLight:
				showLight();
				break;

			// Reset clears the views and calls startGuide, so one startGuide call keeps the guide
			// looping.
			case msgReset:
				clearGuide();
				startGuide();
				break;

			default:
				break;
			}
		}
	};

	/* 以下变量与引导图片的显示有关系 */
	private final float heightRatio = 0.55f;
	private final float lightOffsetRatio = 0.059f;
	private final float bubbleOffsetRatio = 0.04f;

	/* 以下变量与气泡中文本的显示有关 */
	private int typedCount;
	/**
	 * Texts longer than 4 characters are split: the first 4 go on the top line and the rest on the
	 * bottom line. For example, a 6-character text gives a 4-character top line and a 2-character
	 * bottom line.
	 */
	private final int firstLineLength = 4;
	/**
	 * In dp. It is subtracted from phoneLeftMargin to get the bubble's left margin, so the bubble
	 * starts left of the phone.
	 */
	private final int bubbleTextPadding = 50;

	public SettingUserGuideMainView(Context context) {
		this(context, null, GuideMode.ivpUnlock);
	}

	public SettingUserGuideMainView(Context context, GuideMode guideMode) {
		this(context, null, guideMode);
	}

	/**
	 * A null mode falls back to ivpUnlock. The size setup must come before the view building.
	 */
	public SettingUserGuideMainView(Context context, AttributeSet attrs, GuideMode guideMode) {
		super(context, attrs);
		this.context = context;
		if (guideMode == null) {
			this.guideMode = GuideMode.ivpUnlock;
		} else {
			this.guideMode = guideMode;
		}

		setWillNotDraw(false);
		initSizes();
		buildViews();
	}

	/**
	 * 根据引导视图的类型和屏幕的大小初始化一些必要的参数，以适应不同屏幕大小
	 */
	private void initSizes() {
		/*
		 * 根据类型初始化必要的参数，包括图片资源id、显示在气泡中的文本和其他位置数据
		 */
		switch (guideMode) {
		case ivpUnlock:
			sceneResId = R.drawable.guide_ivpunlock_scene;
			bubbleResId = R.drawable.guide_text_buddle_deep;
			phoneResId = R.drawable.guide_phone_light;
			phoneChangeResId = R.drawable.guide_phone_change_ivp;
			guideText = "解锁手机";
			phoneRatio = 0.223f;
			textRatio = 0.464f;
			break;

		case voiceCall:
			sceneResId = R.drawable.guide_voicecall_scene;
			bubbleResId = R.drawable.guide_text_buddle_light;
			phoneResId = R.drawable.guide_phone_light;
			phoneChangeResId = R.drawable.guide_phone_change_call;
			guideText = "打电话给小明";
			phoneRatio = 0.232f;
			textRatio = 0.464f;
			break;

		case unlockGuide:
			sceneResId = R.drawable.guide_unlockguide_scene;
			bubbleResId = R.drawable.guide_text_buddle_deep;
			phoneResId = R.drawable.guide_phone_light;
			phoneChangeResId = R.drawable.guide_phone_change_flashlight;
			guideText = "给我打开手电筒";
			phoneRatio = 0.208f;
			textRatio = 0.464f;
			break;

		default:
			break;
		}

		/*
		 * 对于整个视图的高度比场景图片高度小的情况，对图片进行适当比例的缩放
		 */
		int containerheight = (int) (LockerHelper2.getScreenHeight() * heightRatio);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), sceneResId);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// Example: a 1000 px tall, 600 px wide scene in an 800 px container gives imageScale 0.8.
		// For ivpUnlock, the left margin is 800*600/1000*0.223 = 107 and the bottom margin is
		// 800*0.464 = 371.
		if (containerheight < height) {
			/*在小屏幕上，由于图片变形，需要考虑在宽的维度上按比例缩放视图*/
			phoneLeftMargin = (int) ((float) (containerheight * width) / height * phoneRatio);
			phoneBottomMargin = (int) (containerheight * textRatio);
			
			imageScale = (float) containerheight / height;
			
		} else {
			phoneLeftMargin = (int) (width * phoneRatio);
			phoneBottomMargin = (int) (height * textRatio);
			imageScale = (float) 1.0;
		}

		/*
		 * 解码气泡图片，用于确定气泡布局的大小
		 */
		bubbleBitmap = BitmapFactory.decodeResource(getResources(), bubbleResId);
	}

	/**
	 * 引导图片的实际布局
	 */
	private void buildViews() {
		/*
		 * 整个引导视图最终在其中央显示，而且其大小只与场景图片相关
		 */
		sceneContainer = new RelativeLayout(context);
		// Wraps its width but fixes its height. The scene inside is aligned to its bottom, so the
		// bottom margins below are measured from the scene's base.
		LayoutParams lpLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (LockerHelper2.getScreenHeight() * heightRatio));//场景高度用的是屏幕的0.55
		lpLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(sceneContainer, lpLayout);

		/*
		 * 场景的背景图片，居下居中显示
		 */
		sceneImage = new ImageView(context);
		sceneImage.setId(0x01000001);
		sceneImage.setImageBitmap(loadScaledBitmap(sceneResId, imageScale));
		LayoutParams lpMain = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpMain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpMain.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sceneContainer.addView(sceneImage, lpMain);

		/*
		 * 手机图片
		 */
		phoneImage = new ImageView(context);
		phoneImage.setId(0x01000002);
		phoneImage.setImageBitmap(loadScaledBitmap(phoneResId, imageScale));
		LayoutParams lpPhone = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPhone.leftMargin = phoneLeftMargin;
		lpPhone.bottomMargin = phoneBottomMargin;
		lpPhone.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		phoneImage.setVisibility(INVISIBLE);
		sceneContainer.addView(phoneImage, lpPhone);

		/*
		 * 闪光图片，手机完全显示之后显示
		 */
		lightImage = new ImageView(context);
		lightImage.setImageBitmap(loadScaledBitmap(R.drawable.guide_light, imageScale));
		LayoutParams lpLight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Shifts the light left by 5.9% of the scaled phone width and sets its bottom just above
		// the top of the phone.
		lpLight.leftMargin = (int) (phoneLeftMargin - loadScaledBitmap(phoneResId, imageScale).getWidth() * lightOffsetRatio);
		lpLight.bottomMargin = phoneBottomMargin + loadScaledBitmap(phoneResId, imageScale).getHeight();
		lpLight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lightImage.setVisibility(INVISIBLE);
		sceneContainer.addView(lightImage, lpLight);

		/*
		 * 引导文本气泡图片，在手机图片上方显示
		 */
		bubbleLayout = new RelativeLayout(context);
		
		// The box uses the unscaled bubble size, while the image inside is the scaled bitmap in a
		// MATCH_PARENT ImageView.
		LayoutParams lpLayoutBuddle = new LayoutParams(bubbleBitmap.getWidth(), bubbleBitmap.getHeight());
		
		if (phoneLeftMargin-LockerHelper2.dipToPx(bubbleTextPadding) < 0) {//如果计算出来的气泡左边距是负数，就给他设定了0.
			lpLayoutBuddle.leftMargin = 0;
		} else {
			lpLayoutBuddle.leftMargin = phoneLeftMargin-LockerHelper2.dipToPx(bubbleTextPadding);
		}
		
		// Stacks the bubble above the phone: phone bottom, plus phone height, plus a gap of 4% of
		// the scaled scene height.
		lpLayoutBuddle.bottomMargin =(int) (phoneBottomMargin + loadScaledBitmap(phoneResId, imageScale).getHeight() + loadScaledBitmap(sceneResId, imageScale).getHeight()*bubbleOffsetRatio);
		lpLayoutBuddle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bubbleLayout.setVisibility(INVISIBLE);		

		bubbleImage = new ImageView(context);
		bubbleImage.setId(0x01000003);
		bubbleImage.setImageBitmap(loadScaledBitmap(bubbleResId, imageScale));
		LayoutParams lpBuddle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bubbleLayout.addView(bubbleImage, lpBuddle);

		/*
		 * 由于气泡中的文本和图片所在控件不同，两者需要分别布局
		 */
		/*
		 * 如果气泡中的文本需要两行显示，则用两个文本控件和一个线性布局控件显示
		 */
		if (guideText.length() > firstLineLength) {
			textContainer = new LinearLayout(context);
			textContainer.setGravity(Gravity.CENTER);
			textContainer.setOrientation(LinearLayout.VERTICAL);

			LayoutParams lpLayoutForBuddleText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpLayoutForBuddleText.addRule(RelativeLayout.CENTER_IN_PARENT);

			Typeface buddle_text_ttf = Typeface.createFromAsset(context.getAssets(), "fonts/buddle_text.ttf");

			topLineText = new TextView(context);
			topLineText.setGravity(Gravity.CENTER);
			topLineText.setText("　");
			topLineText.setTextSize(16);
			topLineText.setTextColor(Color.WHITE);
			topLineText.setEms(firstLineLength);
			topLineText.setTypeface(buddle_text_ttf);
			LinearLayout.LayoutParams lpTextViewBuddleTopLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textContainer.addView(topLineText, lpTextViewBuddleTopLine);

			bottomLineText = new TextView(context);
			bottomLineText.setGravity(Gravity.CENTER);
			bottomLineText.setText("　");
			bottomLineText.setTextSize(16);
			bottomLineText.setTextColor(Color.WHITE);
			bottomLineText.setEms(firstLineLength);
			bottomLineText.setTypeface(buddle_text_ttf);
			LinearLayout.LayoutParams lpTextViewBuddleBottomLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textContainer.addView(bottomLineText, lpTextViewBuddleBottomLine);

			bubbleLayout.addView(textContainer, lpLayoutForBuddleText);
		} else {
			// Single-line layout. The text starts empty, and typeSingleLine pads it to the full
			// text length as it types.
			singleLineText = new TextView(context);
			singleLineText.setId(0x01000004);
			singleLineText.setGravity(Gravity.CENTER);
			singleLineText.setTextSize(16);
			singleLineText.setTextColor(Color.WHITE);
			singleLineText.setEms(firstLineLength);

			Typeface buddle_text_ttf = Typeface.createFromAsset(context.getAssets(), "fonts/buddle_text.ttf");

			singleLineText.setTypeface(buddle_text_ttf);
			LayoutParams lpTextViewBuddle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpTextViewBuddle.addRule(RelativeLayout.CENTER_IN_PARENT);
			bubbleLayout.addView(singleLineText, lpTextViewBuddle);
		}

		sceneContainer.addView(bubbleLayout, lpLayoutBuddle);
	}

	/**
	 * 外部接口
	 */
	public void startGuide() {
		// The first step fires after 500 ms. Later steps and the restart follow from the handler.
		handler.sendEmptyMessageDelayed(msgShowPhone, firstDelay);
	}
	
	/**
	 * clearGuide removes all pending messages, so this stops the loop. startGuide must be called
	 * again to replay.
	 */
	public void resetGuide() {
		clearGuide();
	}

	/**
	 * 显示手机
	 */
	private void showPhone() {
		phoneImage.setVisibility(VISIBLE);
		handler.sendEmptyMessageDelayed(msgShowBubble, phoneShowDelay);
	}

	/**
	 * 显示弹框
	 */
	private void showBubble() {
		bubbleLayout.setVisibility(VISIBLE);
		// Screens under 854 px tall get a 5% slide offset instead of 10%.
		if (LockerHelper2.getScreenHeight() < 854) {
			bubbleLayout.startAnimation(createShortShowAnimation());
		} else {
			bubbleLayout.startAnimation(createShowAnimation());
		}
		// Types the first character at once instead of waiting for a msgTypeText message.
		if (guideText.length() > firstLineLength) {
			typeTwoLines();
		} else {
			typeSingleLine();
		}
	}

	/**
	 * 逐字显示弹框中的单行文本，这是消息的回调
	 */
	private void typeSingleLine() {
		// Example for a 4-character text: typedCount 0 shows the first character plus three
		// full-width spaces, so the width stays fixed. Once typedCount reaches 4, the phone change
		// is scheduled after 600 ms.
		if (typedCount < guideText.length()) {
			// 输入气泡文本
			singleLineText.setText(padText(guideText.substring(0, typedCount + 1), guideText.length()));
			typedCount++;
			handler.sendEmptyMessageDelayed(msgTypeText, charDelay);
		} else {
			handler.sendEmptyMessageDelayed(msgChangePhone, textStepDelay);
		}
	}

	/**
	 * 逐字显示弹框中的两行文本
	 */
	private void typeTwoLines() {
		// 输入第一行文本
		if (typedCount < firstLineLength) {
			topLineText.setText(padText(guideText.substring(0, typedCount + 1), firstLineLength));
			typedCount++;
			handler.sendEmptyMessageDelayed(msgTypeText, charDelay);
		}
		// 输入第二行文本
		else if (typedCount >= firstLineLength && typedCount < guideText.length()) {
			bottomLineText.setText(padText(guideText.substring(firstLineLength, typedCount + 1), guideText.length() - firstLineLength));
			typedCount++;
			handler.sendEmptyMessageDelayed(msgTypeText, charDelay);

		} else {
			handler.sendEmptyMessageDelayed(msgChangePhone, textStepDelay);
		}
	}

	/**
	 * 换手机图片，手电筒引导时下一步显示灯光，否则下一步重置引导
	 */
	private void changePhoneImage() {
		// Decodes a fresh scaled bitmap. clearGuide puts back the phoneResId image for the next
		// cycle.
		phoneImage.setImageBitmap(loadScaledBitmap(phoneChangeResId, imageScale));
		// Only unlockGuide shows the light. The other modes reset after lightShowDelay (1000 ms).
		if (guideMode == GuideMode.unlockGuide) {
			handler.sendEmptyMessageDelayed(msgShowLight, phoneChangeDelay);
		} else {
			handler.sendEmptyMessageDelayed(msgReset, lightShowDelay);
		}
	}

	/**
	 * 显示闪光灯，在显示闪光灯后要重置引导视图，准备下一次显示
	 */
	private void showLight() {
		lightImage.setVisibility(VISIBLE);
		handler.sendEmptyMessageDelayed(msgReset, lightShowDelay);
	}

	/**
	 * 显示动画
	 * 
	 * @return
	 */
	private TranslateAnimation createShowAnimation() {
		// Slides from 10% of the bubble's own width and height below-right into place, linearly,
		// over 100 ms. fillAfter keeps the final position.
		TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
		inAnimation.setInterpolator(new LinearInterpolator());
		inAnimation.setStartOffset(0);
		inAnimation.setFillAfter(true);
		inAnimation.setDuration(charDelay);
		return inAnimation;
	}

	private TranslateAnimation createShortShowAnimation() {
		TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0.0f);
		inAnimation.setInterpolator(new LinearInterpolator());
		inAnimation.setStartOffset(0);
		inAnimation.setFillAfter(true);
		inAnimation.setDuration(charDelay);
		return inAnimation;
	}

	/**
	 * 缩放图片
	 * 
	 * @param resourseId
	 *            图片资源id
	 * @param scale
	 *            缩放比例
	 * @return 缩放后的图片
	 */
	private Bitmap loadScaledBitmap(int resourseId, float scale) {
		// Decodes the resource on every call; nothing is cached. The matrix scales both axes
		// equally, with filtering.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourseId);

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/*
	 * 填充字符串，使其内容为指定长度
	 */
	private String padText(String text, int length) {
		String result = null;
		if (text == null) {
			result = null;
		} else {
			int strLen = text.length();
			if (strLen == length) {
				result = text;
			} else if (strLen < length) {
				int padCount = length - strLen;
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < padCount; i++) {
					buffer.append("　");
				}
				String padding = buffer.toString();
				result = text + padding;
			} else {
				result = text.substring(0, length);
			}
		}
		return result;
	}

	/**
	 * 清空引导程序中变化的所有状态，以方便进入下一个引导界面
	 */
	private void clearGuide() {
		// Hides the phone and restores its first image. The animation is cleared so the fillAfter
		// transform does not carry into the next cycle.
		phoneImage.setVisibility(INVISIBLE);
		phoneImage.setImageBitmap(loadScaledBitmap(phoneResId, imageScale));
		bubbleLayout.clearAnimation();
		bubbleLayout.setVisibility(INVISIBLE);
		// Must use the same length test as buildViews, because only that layout's TextViews exist.
		if (guideText.length() > firstLineLength) {
			topLineText.setText("　");
			bottomLineText.setText("　");
		} else {
			singleLineText.setText("");
		}
		typedCount = 0;
		lightImage.setVisibility(INVISIBLE);
		// Removes every pending message, so no step of the old chain fires after a reset. This is
		// what lets msgReset restart cleanly.
		handler.removeCallbacksAndMessages(null);
	}
}
