/*
 * Plays a timed weather guide over a phone image: a hand image flashes, then a weather image
 * appears and is shifted left and later right. Each step is a message on one Handler. The handler
 * runs the step, and the step schedules the next one. The chain starts in startAnimation2, which
 * the constructor triggers while adding the weather image. stopAnimation ends the chain by
 * dropping every queued message. Visibility is never reset, so a stopped guide keeps whatever
 * images were showing.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoPageView;
import com.iflytek.lockscreen.R;

/**
 * 天气引导
 */
public class WeatherGuideView extends SwitchView{
	private Context context;
	private ImageView phoneImage;
	private ImageView handImage;
	private ImageView weatherImage;
	/**
	 * Message codes for the five steps, listed in the order the chain sends them.
	 */
	private final int MSG_SHOW_HAND = 1;
    private final int MSG_HIDE_HAND = 2;
    private final int MSG_SHOW_WEATHER = 3;
    private final int MSG_SLIDE_WEATHER_OUT = 4;
    private final int MSG_SLIDE_WEATHER_IN = 5;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	            case MSG_SHOW_HAND:// 展示手
	                showHand();
	                break;
	            case MSG_HIDE_HAND:// 隐藏手
	                hideHand();
	                break;
	            case MSG_SHOW_WEATHER://展示天气
	            	showWeather();
	            	break;
	            case MSG_SLIDE_WEATHER_OUT://左滑移除
	            	slideWeatherOut();
	            	break;
	            case MSG_SLIDE_WEATHER_IN://右滑移除
	            	slideWeatherIn();
	            	break;
	            default:
	                break;
	        }
		}
	};
	
	public WeatherGuideView(Context context ,AttributeSet attrs){
		super(context ,attrs);
		this.context=context;
		initViews();
	}

	public WeatherGuideView(Context context){
		this(context,null);
	}
	
	private void initViews(){
		initPhoneImage();
		initHandImage();
		initWeatherImage();
	}
	
	private void initPhoneImage(){
		phoneImage = new ImageView(context);
		phoneImage.setId(285212673);
		phoneImage.setBackgroundResource(R.drawable.usageinfo_phone_lockscreen);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		addView(phoneImage, lpImage);
	}
	
	private void initHandImage(){
		handImage = new ImageView(context);
		handImage.setId(285212674);
		handImage.setBackgroundResource(R.drawable.usageinfo_weather_hand);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpImage.addRule(RelativeLayout.ALIGN_TOP, 285212673);
		lpImage.addRule(RelativeLayout.ALIGN_RIGHT, 285212673);
		// Offsets the hand from the phone's top and right edges by fractions of the page size. On
		// a 1000×600 page this is 162 px down and (int) 130.8 = 130 px in from the right.
		lpImage.topMargin = (int) (0.162f * LockerUsageInfoPageView.pageHeight);
		lpImage.rightMargin = (int) (0.218f * LockerUsageInfoPageView.pageWidth);
		handImage.setVisibility(View.GONE);
		addView(handImage, lpImage);
	}
	
	private void initWeatherImage(){
		weatherImage = new ImageView(context);
		weatherImage.setId(285212675);
		weatherImage.setBackgroundResource(R.drawable.usageinfo_weather);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpImage.addRule(RelativeLayout.ALIGN_TOP, 285212673);
		lpImage.topMargin = (int) (0.219f * LockerUsageInfoPageView.pageHeight);
		weatherImage.setVisibility(View.GONE);
		addView(weatherImage, lpImage);
		startAnimation2();
	}
	
	/**
	 * Timeline from startAnimation2: the hand shows at about 1000 ms and hides at 2000 ms. The
	 * weather image shows at 3000 ms, slides left from 5400 to 5900 ms, and slides right from 8300
	 * to 8800 ms. After that nothing more is scheduled.
	 */
	private void showHand(){
		handImage.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_HIDE_HAND, 1000);
	}

	private void hideHand(){
		handImage.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(MSG_SHOW_WEATHER, 1000);
	}
	
	private void showWeather(){
		weatherImage.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_SLIDE_WEATHER_OUT, 2400);
	}
	
	public void slideWeatherOut(){
		Animation leftAnimation = createSlideOutAnimation();
		weatherImage.startAnimation(leftAnimation);
		// Only the end of the left slide queues the right slide, 2400 ms later, so the two never
		// overlap.
		leftAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessageDelayed(MSG_SLIDE_WEATHER_IN ,2400);
			}
		});

	}
	
	private void slideWeatherIn(){
		weatherImage.startAnimation(createSlideInAnimation());
	}
	
	@Override
	public void startAnimation2() {
		handler.sendEmptyMessageDelayed(MSG_SHOW_HAND, 1000);
	}
	
	@Override
	public void stopAnimation() {
		// Null removes every queued step of the chain in one call.
		handler.removeCallbacksAndMessages(null);
		// Stops a slide that is still running. Fill-after is off, so the image is drawn at its
		// laid-out place again.
		weatherImage.clearAnimation();
	}
	
	private TranslateAnimation createSlideOutAnimation() {
		// Moves the image left by half its own width at constant speed over 500 ms, for example
		// 100 px for a 200 px wide image. With fill-after off, it jumps back when done.
		TranslateAnimation outAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0);
		outAnimation.setInterpolator(new LinearInterpolator());
		outAnimation.setStartOffset(0);
		outAnimation.setFillAfter(false);
		outAnimation.setDuration(500);

		return outAnimation;
	}
	
	private TranslateAnimation createSlideInAnimation() {
		// Mirror of the left slide: the image shifts right by half its own width over 500 ms, then
		// jumps back.
		TranslateAnimation inAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0);
		inAnimation.setInterpolator(new LinearInterpolator());
		inAnimation.setStartOffset(0);
		inAnimation.setFillAfter(false);
		inAnimation.setDuration(500);

		return inAnimation;
	}
}
