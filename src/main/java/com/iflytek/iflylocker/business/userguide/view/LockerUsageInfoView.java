/*
 * Shows a four-page voice guide: a ViewPager of phone-frame pages, each starting with a
 * DefaultViewPerPage titled from the registry's sections, plus an indicator and a "更多" link to the
 * FAQ. Playback runs through MessageHandler. Start (0) switches to the step's view, and 400 ms
 * later (4) asks PlayUsageInfoMediaService to play it. The service's completion broadcast advances
 * the step (1) and plays it (5), an error or the last step ends the guide (3), and pause (2)
 * broadcasts "pause" back to the service. The state these calls share is the static status,
 * currentPage and each section's 1-based current step.
 */
package com.iflytek.iflylocker.business.userguide.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.faqcomp.FAQActivity;
import com.iflytek.iflylocker.business.userguide.service.PlayUsageInfoMediaService;
import com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage;
import com.iflytek.iflylocker.business.userguide.view.switchviews.SwitchView;
import com.iflytek.iflylocker.business.userguide.view.switchviews.WeatherGuideView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePageFactory;
import unnamed.UsageInfoRegistry;
import unnamed.UsageInfoItem;
import unnamed.UsageLifecycle;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class LockerUsageInfoView extends RelativeLayout implements UsageLifecycle {
	private ViewPager viewPager;
	private UserGuideIndicator indicator;
	private TextView moreText;
	/**
	 * Indexed by page, in step with pageList and the first four guide sections.
	 */
	private LockerUsageInfoPageView[] pageViews;
	private DefaultViewPerPage[] defaultViews;

	/**
	 * Shared by the continue debounce and the tap-to-pause listener, so a tap right after pressing
	 * continue does not also pause.
	 */
	private long lastClickTime;

	// 当前页面索引
	private int currentPage = 0;
	// ViewPager的id
	private int viewPagerId = 0x1000001;
	// indicator的id
	private int indicatorId = 0x1000002;

	/**
	 * Static, so it is shared by all instances. The constructor and dismiss reset it to 0.
	 */
	public static int status; // 界面状态常量：0-显示按钮，1-播放语音，2-暂停播放语音

	/**
	 * Adapter source; it is cleared on release, so the adapter then reports no pages.
	 */
	private List<View> pageList = null;
	private List<UsageInfoItem> guideSections = null;

	private MediaEventReceiver mediaReceiver = new MediaEventReceiver();
	/**
	 * Built without a Looper argument, so messages run on the thread that constructed this view.
	 */
	private Handler handler = new MessageHandler(this);

	private Context context;

	public LockerUsageInfoView(Context context) {
		this(context, null);
	}

	public LockerUsageInfoView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		status = 0;
		// The receiver is registered here and unregistered only in dismiss, so each instance must
		// be dismissed exactly once.
		registerMediaReceiver();
		// Sections must be loaded before the pager is built, because the pager reads their title
		// and prompt ids.
		loadGuideData();
		initGuideView(context);
	}

	private void initGuideView(Context context) {
		ViaFlyLog.debug("LockerUsageInfoView", "initGuideView");

		addViewPager(context);
		addIndicator(context);
		addMoreButton(context);
	}

	private void loadGuideData() {
		// 添加解锁用户指引功能介绍
		guideSections = UsageInfoRegistry.getSteps();
		// Steps are 1-based: step n plays recording n-1, so resetting to 1 starts each section
		// from its first clip.
		for (int i = 0; i < guideSections.size(); i++) {
			guideSections.get(i).setCurrentStep(1);
		}
	}

	private void addViewPager(Context context) {
		ViaFlyLog.debug("LockerUsageInfoView", "addViewPage");
		viewPager = new ViewPager(context);

		pageList = new ArrayList<View>();

		// The registry must hold at least four sections, or get(i) below throws.
		int count = 4;
		pageViews = new LockerUsageInfoPageView[count];
		defaultViews = new DefaultViewPerPage[count];

		for (int i = 0; i < count; i++) {
			pageViews[i] = new LockerUsageInfoPageView(context);
			defaultViews[i] = new DefaultViewPerPage(context);
			defaultViews[i].setTitle(context.getResources().getString(
					guideSections.get(i).getMainDesId()));
			defaultViews[i].setPrompt(context.getResources().getString(
					guideSections.get(i).getPromptDesId()));
			defaultViews[i].setUsageInfoCallback(this);
			pageViews[i].addContent(defaultViews[i]);
			pageList.add(pageViews[i]);
		}

		viewPager.setAdapter(new GuidePagerAdapter());
		// This id is the anchor for the ALIGN_BOTTOM and ALIGN_RIGHT rules of the indicator and
		// the more text.
		viewPager.setId(viewPagerId);
		viewPager.setOnPageChangeListener(pageChangeListener);
		LayoutParams viewPageParam = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(viewPager, viewPageParam);

	}

	private void addIndicator(Context context) {
		ViaFlyLog.debug("LockerUsageInfoView", "addIndicatorView");
		indicator = GuidePageFactory.createIndicator(context,
				GuidePageFactory.GuideType.USAGEINFO_UG);
		indicator.setGravity(Gravity.CENTER_HORIZONTAL);
		indicator.setId(indicatorId);
		LayoutParams indicatorParam = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorParam.addRule(RelativeLayout.ALIGN_BOTTOM, viewPagerId);
		indicatorParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorParam.bottomMargin = LockerHelper2.dpToPx(25.0F);
		addView(indicator, indicatorParam);
	}

	private void addMoreButton(Context context) {
		moreText = new TextView(context);
		moreText.setGravity(Gravity.CENTER);
		moreText.setText("更多");
		moreText.setTextColor(0xff999999);
		moreText.setTextSize(18.0F);
		LayoutParams lpMore = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpMore.bottomMargin = LockerHelper2.dpToPx(25.0F);
		lpMore.leftMargin = LockerHelper2.dpToPx(0.0F);

		lpMore.addRule(ALIGN_BOTTOM, viewPagerId);
		lpMore.addRule(ALIGN_RIGHT, viewPagerId);
		lpMore.bottomMargin = LockerHelper2.dpToPx(25.0F);
		lpMore.rightMargin = LockerHelper2.dpToPx(20.0F);
		addView(moreText, lpMore);
		moreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While audio plays, pausing first stops it before the FAQ opens.
				if (status == 1) {
					pauseGuide();
					openFaq();
				} else {
					openFaq();
				}
			}
		});
	}

	private void openFaq() {
		Intent intent = new Intent();
		intent.setClass(context, FAQActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 释放View的资源
	 */
	public void dismiss() {
		ViaFlyLog.debug("LockerUsageInfoView", "dismiss()");
		status = 0;
		removeAllViews();
		releaseViews();
		unregisterMediaReceiver();
	}

	/**
	 * 释放View的资源
	 */
	private void releaseViews() {
		if (viewPager != null) {
			removeView(viewPager);
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (indicator != null) {
			indicator.release();
			indicator = null;
		}
		if (pageList != null) {
			pageList.clear();
		}
		if (handler != null) {
			// Drops delayed play messages so none reach the view after it is released.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onContinueClicked() {
		ViaFlyLog.debug("LockerUsageInfoView", "onStart");
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		// Clicks under 500 ms apart are ignored; for example, a second click 300 ms after the
		// first returns here. The first click ever compares against 0 and passes.
		if (0 < timeD && timeD < 500) {
			return;
		}
		startGuide();
	}

	@Override
	public void onPersonalityClicked() {
		ViaFlyLog.debug("LockerUsageInfoView", "onPause");
		pauseGuide();
	}

	/**
	 * 启动服务，开始播放语音
	 */
	public void startGuide() {
		// The view switches at once, while the audio starts 400 ms later.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessageDelayed(4, 400);
	}

	/**
	 * 暂停语音播放
	 */
	public void pauseGuide() {
		handler.sendEmptyMessage(2);
	}

	private void playItem(int index) {
		Intent intent = new Intent(context, PlayUsageInfoMediaService.class);
		// An index past the section's steps ends the guide instead of starting the service.
		if (index < guideSections.get(currentPage).getSwitchSteps().size()) {
			// The audio path is the section's assets path concatenated with the step's recording
			// name.
			String path = guideSections.get(currentPage).getAssetsPath()
					+ guideSections.get(currentPage).getSwitchSteps()
							.get(index).getRecordingName();
			intent.putExtra("mediaPath", path);
			context.startService(intent);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 向服务发送播放控制动作
	 * 
	 * @param action
	 */
	private void sendMediaAction(String action) {
		Intent mIntent = new Intent();
		// Matches the filter of the service's receiver, which acts only on "pause".
		mIntent.setAction("com.iflytek.iflylocker.business.userguide.service.PlayUsageInfoMediaService"); // 设置要发送的广播action。
		mIntent.putExtra("mediaAction", action);
		context.sendBroadcast(mIntent); // 发送广播
	}

	/**
	 * 注册广播接收者，接收从语音服务发送来的消息
	 */
	private void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.iflylocker.business.userguide.activity.LockerUsageInfoActivity");
		context.registerReceiver(mediaReceiver, filter); // 注册广播
	}

	/**
	 * 取消广播注册
	 */
	private void unregisterMediaReceiver() {
		context.unregisterReceiver(mediaReceiver);
	}

	class MediaEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ViaFlyLog.debug("LockerUsageInfoView", "onreceive");
			if (intent != null) {
				String action = intent
						.getStringExtra("mediaAction");
				if (action.equals("error")) {
					handler.sendEmptyMessage(3);
				} else if (action.equals("completion")) {
					// currentStep is 1-based, so it equals the 0-based index of the next step. For
					// example, with three steps a value of 3 after the last clip ends the guide. A
					// value of 1 sends message 1 to move to step 2, then message 5 to play index 1
					// after 400 ms.
					int nextIndex = guideSections.get(currentPage)
							.getCurrentStep();
					if (nextIndex >= guideSections.get(currentPage)
							.getSwitchSteps().size()) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessageDelayed(5, 400);

					}
				}
			}
		}
	}

	/**
	 * 执行播放某段语音之前更新View
	 */
	private void switchCurrentView() {
		ViaFlyLog.debug("LockerUsageInfoView", "switchView");
		ViaFlyLog.debug("LockerUsageInfoView", "status:" + status);

		int currentStep = guideSections.get(currentPage).getCurrentStep();
		// currentStep - 1 is the index of the step to show; past the end of the list the guide
		// ends.
		if (currentStep - 1 >= guideSections.get(currentPage).getSwitchSteps()
				.size()) {
			handler.sendEmptyMessage(3);
		} else {
			boolean isNeedToSwitch = guideSections.get(currentPage)
					.getSwitchSteps().get(currentStep - 1).isSwitchView();
			String viewName = guideSections.get(currentPage).getSwitchSteps()
					.get(currentStep - 1).getSwitchViewClass();
			// Steps that name DefaultViewPerPage leave the page as it is.
			if (!viewName
					.equals("com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage")) {
				if (!isNeedToSwitch) {
					// The content of page 2 is read whatever the current page is. It only matters
					// when page 2 shows the weather view with the default view still attached; the
					// default view is then removed as the weather slides out.
					SwitchView view = (SwitchView) pageViews[2].getContent();
					if (currentPage == 2 && view instanceof WeatherGuideView) {
						if (defaultViews[2].getParent() != null) {
							removeDefaultView();
							ViaFlyLog.debug("LockerUsageInfoView",
									"startWeatherLeftAnimation");
							((WeatherGuideView) view).slideWeatherOut();
						}
					}
				} else {
					ViaFlyLog.debug("LockerUsageInfoView", viewName);
					SwitchView view = null;
					try {
						// Any reflection failure, such as a missing class, no public Context
						// constructor or a class that is not a SwitchView, leaves view null. The
						// step then only logs and keeps the current content.
						Class<?> viewClass = Class.forName(viewName);
						Constructor<?> con = viewClass
								.getConstructor(Context.class);
						view = (SwitchView) con.newInstance(context);
					} catch (Exception e) {
					}
					if (view == null) {
						ViaFlyLog.debug("LockerUsageInfoView", "view is null");
					} else {
						LayoutParams params = view.createLayoutParams();
						SwitchView childView = (SwitchView) pageViews[currentPage]
								.getContent();
						// The outgoing view's animation is stopped before the view is removed.
						childView.stopAnimation();
						pageViews[currentPage].clearContent();
						pageViews[currentPage].addContent(view, params);
					}
				}
			}
		}
	}

	private void removeDefaultView() {
		pageViews[currentPage].removeContent(defaultViews[currentPage]);
	}

	private void switchToDefaultView(boolean isFinish) {
		ViaFlyLog.debug("LockerUsageInfoView", "switchToDefaultView");
		ViaFlyLog.debug("LockerUsageInfoView", "status:" + status);

		int currentStep = guideSections.get(currentPage).getCurrentStep();
		// Same bounds check as in switchCurrentView: the guide ends if the step is past the list.
		if (currentStep - 1 >= guideSections.get(currentPage).getSwitchSteps()
				.size()) {
			handler.sendEmptyMessage(3);
		} else {
			String currentViewName = guideSections.get(currentPage)
					.getSwitchSteps().get(currentStep - 1).getSwitchViewClass();
			prepareDefaultView();
			updatePage(pageViews[currentPage], defaultViews[currentPage],
					currentViewName, isFinish);
		}
	}

	/**
	 * 更新view，包括切换view的pause状态，以及切换后的title和prompt的显示和隐藏状态
	 * 
	 * @param pageView
	 * @param childView
	 * @param currentView
	 * @param isFinish
	 */
	private void updatePage(LockerUsageInfoPageView pageView,
			DefaultViewPerPage childView, String currentView, boolean isFinish) {
		ViaFlyLog.debug("LockerUsageInfoView", "currentViewName:" + currentView);
		// On finish the default view is shown alone, with title and prompt. On a pause over a
		// switched view, that view's animation stops and the default view is laid over it with
		// title and prompt hidden. The overlay is added only while getParent is null, so it is
		// never added twice.
		if (isFinish) {
			childView.showTitle();
			childView.showPrompt();
			pageView.clearContent();
			pageView.addContent(childView);
		} else if (!currentView
				.equals("com.iflytek.iflylocker.business.userguide.view.switchviews.DefaultViewPerPage")) {
			SwitchView view = (SwitchView) pageView.getContent();
			if (!(view instanceof DefaultViewPerPage)) {
				view.stopAnimation();
				if (childView.getParent() == null) {
					childView.hideTitle();
					childView.hidePrompt();
					pageView.addContent(childView);
				}
			}
		}
	}

	private void prepareDefaultView() {
		defaultViews[currentPage].showButton();
	}

	private void startDefaultView() {
		defaultViews[currentPage].hideButton();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Only the index changes on a swipe; each section keeps its own current step.
			currentPage = position;
			indicator.selectPage(position);
			viewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Every event is consumed. Only a release at least 500 ms after the last click pauses
			// the guide; for example, a tap 200 ms after pressing continue does nothing.
			case MotionEvent.ACTION_UP:
				long time = System.currentTimeMillis();
				long timeD = time - lastClickTime;
				lastClickTime = time;

				if (timeD >= 500) {
					pauseGuide();
				}
				break;
			default:
				return true;
			}
			return true;
		}
	};

	/**
	 * 处理语音指引的开始、下一步、暂停、结束和播放消息
	 */
	static class MessageHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding the view alive.
		 */
		private WeakReference<LockerUsageInfoView> viewRef;

		public MessageHandler(LockerUsageInfoView view) {
			this.viewRef = new WeakReference<LockerUsageInfoView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			LockerUsageInfoView lockerUsageInfoView = viewRef.get();
			// The current 1-based step, read before any case changes it.
			int index = lockerUsageInfoView.guideSections.get(
					lockerUsageInfoView.currentPage).getCurrentStep();
			switch (msg.what) {
			case 0: // 开始
				status = 1;
				lockerUsageInfoView.startDefaultView();
				lockerUsageInfoView.viewPager
						.setOnTouchListener(lockerUsageInfoView.touchListener);
				lockerUsageInfoView.switchCurrentView();
				break;
			case 1: // 下一步
				// Messages 1 and 5 act only while playing, so any queued before a pause or end do
				// nothing.
				if (status == 1) {
					lockerUsageInfoView.guideSections.get(
							lockerUsageInfoView.currentPage)
							.setCurrentStep(index + 1);
					lockerUsageInfoView.switchCurrentView();
				}
				break;
			case 2: // 暂停
				status = 2;
				// Clearing the queue drops any pending play message before the service is told to
				// pause.
				lockerUsageInfoView.handler.removeCallbacksAndMessages(null);
				lockerUsageInfoView
						.sendMediaAction("pause");
				lockerUsageInfoView.viewPager.setOnTouchListener(null);
				lockerUsageInfoView.switchToDefaultView(false);
				break;
			case 3: // 结束
				status = 0;
				lockerUsageInfoView.guideSections.get(
						lockerUsageInfoView.currentPage).setCurrentStep(1);
				// Removing the listener lets the pager take touches again.
				lockerUsageInfoView.viewPager.setOnTouchListener(null);
				lockerUsageInfoView.switchToDefaultView(true);
				break;
			case 4: // 播放当前步骤语音
				// index - 1 turns the 1-based step into the list index that playItem expects.
				lockerUsageInfoView.playItem(index - 1);
				break;
			case 5: // 播放中自动播放下一步语音
				if (status == 1) {
					lockerUsageInfoView.playItem(index - 1);
				}
				break;
			default:
				break;
			}
		}
	}

	class GuidePagerAdapter extends PagerAdapter {

		private GuidePagerAdapter() {
		}

		@Override
		public int getCount() {
			return (pageList == null) ? 0 : pageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageList.get(position));
		}

		/**
		 * The page view itself is the key object, which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageList.get(position));
			return pageList.get(position);
		}
	}

}
