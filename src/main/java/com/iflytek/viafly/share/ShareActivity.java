/*
 * Shows a share panel pinned to the bottom of a semi-transparent full-screen backdrop and passes
 * the tapped platform to the Umeng share wrapper. onCreate must run its four steps in this order.
 * It builds the layout and slides the panel in. It builds the ShareInfo list, with a colored or
 * gray icon depending on whether the target app is installed. It hands that list to SharePannel
 * with this activity as listener, and then initialises the SDK and its SSO. share(), the
 * IshareListener callback, debounces, checks the network and the target app, then shares. Outside
 * taps, the back key, auth cancel and onPause close the activity.
 */
package com.iflytek.viafly.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.exception.SocializeException;

import java.lang.ref.WeakReference;

public class ShareActivity extends Activity implements IshareListener,
		View.OnClickListener, UmengShareImpl.IAuthCancel {
	private static final String TAG = "ShareActivity";

	/**
	 * 分享对话框根布局
	 */
	private RelativeLayout view;

	/**
	 * White container that holds the panel and is the view the slide-in and slide-out animations
	 * move.
	 */
	private RelativeLayout mRootView;

	/**
	 * 分享对话框
	 */
	private SharePannel mSharePannel;
	/**
	 * Entries shown by the panel, in display order; built once in initShareInfo.
	 */
	private ShareInfo[] mShareInfo;
	private ShareMedia[] mMediaIds;
	/**
	 * 当前分享的平台
	 */
	private ShareMedia mCurrentShareMedia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initShareLayout();
		initShareInfo();
		initSharePannel();
		initShare();
	}

	/**
	 * 创建分享对话框布局并播放进入动画
	 */
	private void initShareLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置一个跟屏幕一样大的semi transparent背景
		view = new RelativeLayout(getApplicationContext());
		// ARGB color whose high byte gives the dim, partly see-through black behind the panel.
		view.setBackgroundDrawable(new ColorDrawable(0x9b000000));
		setContentView(view);	
		// 创建SharePannel
		mRootView = new RelativeLayout(getApplicationContext());
		mRootView.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		RelativeLayout.LayoutParams layoutParamsForRootView = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom alignment plus WRAP_CONTENT height keeps the panel at the screen's bottom edge;
		// onPause may swap this for an equivalent top margin.
		layoutParamsForRootView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		view.addView(mRootView, layoutParamsForRootView);
		// 在对话框以外的位置点击将finish掉
		view.setOnClickListener(this);
		// 创建分享面板
		mSharePannel = new SharePannel(getApplicationContext());
		RelativeLayout.LayoutParams layoutParamsForSharePannel = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mRootView.addView(mSharePannel, layoutParamsForSharePannel);
		// 制作进入动画
		TranslateAnimation animationIn = ShareHelper.getShareInAnimation();
		mRootView.setAnimation(animationIn);
		animationIn.start();
	}

	private void initShareInfo() {
		// The icon, gray icon, name and media arrays are parallel: index i of each describes the
		// same platform, so they must be edited together.
		int[] mShareIcons = { // 彩色icon
		ShareHelper.getDrawableId(this, "share_sina_on"),
				ShareHelper.getDrawableId(this, "share_qzone_on"),
				ShareHelper.getDrawableId(this, "share_qq_on"),
				ShareHelper.getDrawableId(this, "share_wxcircle"),
				ShareHelper.getDrawableId(this, "share_wechat"),
				ShareHelper.getDrawableId(this, "share_douban_on") };

		int[] mShareGrayIcons = {
				ShareHelper.getDrawableId(this, "share_sina_off"),
				ShareHelper.getDrawableId(this, "share_qzone_off"),
				ShareHelper.getDrawableId(this, "share_qq_off"),
				ShareHelper.getDrawableId(this, "share_wxcircle_gray"),
				ShareHelper.getDrawableId(this, "share_wechat_gray"),
				ShareHelper.getDrawableId(this, "share_douban_off") };

		String[] mShareNames = { "新浪微博", "QQ空间", "QQ好友", "微信朋友圈", "微信好友",
				"豆瓣" };

		mMediaIds = new ShareMedia[] { ShareMedia.SINA, ShareMedia.QZONE,
				ShareMedia.QQ, ShareMedia.WEIXIN_CIRCLE, ShareMedia.WEIXIN,
				ShareMedia.DOUBAN };

		// With no configured set, all six platforms appear in the fixed order of mMediaIds.
		if (ShareConfig.SHAREMEDIE_SET == null) {
			int totalLength = mMediaIds.length;
			mShareInfo = new ShareInfo[totalLength];
			for (int i = 0; i < totalLength; i++) {
				mShareInfo[i] = new ShareInfo();
				if (isShareAvaiable(mMediaIds[i])) {
					mShareInfo[i].inticon = mShareIcons[i];
				} else {
					mShareInfo[i].inticon = mShareGrayIcons[i];
				}
				mShareInfo[i].name = mShareNames[i];
				mShareInfo[i].media = mMediaIds[i];
			}
		} else {
			// Otherwise entries follow the set's insertion order. For example, a set {WEIXIN,
			// SINA} gives two entries: [0] matches j=4 and [1] matches j=0. A set member absent
			// from mMediaIds leaves its slot null.
			int length = ShareConfig.SHAREMEDIE_SET.size();
			int totalLength = mMediaIds.length;
			mShareInfo = new ShareInfo[length];
			Object[] mediaArray = ShareConfig.SHAREMEDIE_SET.toArray();
			for (int i = 0; i < length; i++) {
				for (int j = 0; j < totalLength; j++) {
					if (mMediaIds[j] == (ShareMedia) mediaArray[i]) {
						mShareInfo[i] = new ShareInfo();
						if (isShareAvaiable(mMediaIds[j])) {
							mShareInfo[i].inticon = mShareIcons[j];
						} else {
							mShareInfo[i].inticon = mShareGrayIcons[j];
						}
						mShareInfo[i].name = mShareNames[j];
						mShareInfo[i].media = mMediaIds[j];
					}
				}
			}
		}
	}

	/**
	 * 创建分享面板
	 */
	private void initSharePannel() {
		mSharePannel.createSharePannel(mShareInfo, this);
	}

	/**
	 * 初始化分享包
	 */
	private void initShare() {
		// umeng初始化
		if (ShareConfig.SHARE_SDK_PACKAGE == ShareSDKPackage.UMENG) {
			UmengShareImpl.getInstance().initShareService();
			UmengShareImpl.getInstance().addSso(this);
		}
	}

	/**
	 * Returns false only for QQ/QZONE or WEIXIN/WEIXIN_CIRCLE when their host app package is
	 * missing. Every other platform counts as available.
	 */
	private boolean isShareAvaiable(ShareMedia shareMedia) {
		final ShareMedia currentShareMedia = shareMedia;
		boolean isShareAvaiable = true;

		if (currentShareMedia == ShareMedia.QQ
				|| currentShareMedia == ShareMedia.QZONE) {
			ApplicationInfo isQqAvaiable = getApplicationInfo("com.tencent.mobileqq");
			if (isQqAvaiable == null) {
				isShareAvaiable = false;
			}
		} else if (currentShareMedia == ShareMedia.WEIXIN
				|| currentShareMedia == ShareMedia.WEIXIN_CIRCLE) {
			ApplicationInfo isWeixinAvaiable = getApplicationInfo("com.tencent.mm");
			if (isWeixinAvaiable == null) {
				isShareAvaiable = false;
			}
		}
		return isShareAvaiable;
	}

	/**
	 * get the ApplicationInfo
	 * 
	 * @param packageName
	 *            the package name
	 * 
	 * @return the ApplicationInfo, or null if the package is not installed
	 */
	private ApplicationInfo getApplicationInfo(String packageName) {
		ApplicationInfo info = null;
		if (packageName == null) {
			return info;
		}

		try {
			// PackageManager throws when the package is not installed; the catch turns that into
			// null, which callers read as "not installed".
			info = getPackageManager().getApplicationInfo(packageName, 0);
		} catch (Exception e) {
			info = null;
		}
		return info;
	}

	/**
	 * Time of the previous share() call, in milliseconds; starts at 0, so the first call always
	 * passes the debounce.
	 */
	private long lastClickTime;

	@Override
	public void share(ShareMedia shareMedia) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// The stamp is updated even for ignored calls. For example, taps at 5000 and 5400 ms give
		// timeD 400, and the second is dropped; a steady tap every 500 ms stays ignored.
		lastClickTime = time;
		if (0 < timeD && timeD < 1000)
			return;

		// 判断网络是否可以使用
		boolean NetIsOk = ShareHelper.IsConnectInternet(this);
		if (!NetIsOk) {
			// A null view is not mRootView, so this slides the panel out and finishes before the
			// toast shows.
			onClick(null);
			Toast.makeText(this, "手机没有连接网络，请连网后重试",
					Toast.LENGTH_SHORT).show();
			return;
		}

		mCurrentShareMedia = shareMedia;
		// An app-less QQ or WEIXIN target only shows a toast and keeps the panel open.
		if (!isShareAvaiable(mCurrentShareMedia)) {
			if (mCurrentShareMedia == ShareMedia.QQ
					|| mCurrentShareMedia == ShareMedia.QZONE) {
				Toast.makeText(this, "未安装qq", Toast.LENGTH_SHORT).show();
			} else if (mCurrentShareMedia == ShareMedia.WEIXIN
					|| mCurrentShareMedia == ShareMedia.WEIXIN_CIRCLE) {
				Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// 分享是否成功
		boolean isSucc = true;
		try {
			if (ShareConfig.SHARE_SDK_PACKAGE == ShareSDKPackage.UMENG) {
				UmengShareImpl.getInstance().shareToMedia(this,
						mCurrentShareMedia, this);
			}
			// Reached only when shareToMedia did not throw; onPause reads this flag to decide
			// whether to finish.
			isShareClick = true;
		} catch (SocializeException e) {
			isSucc = false;
			Toast.makeText(this, "分享出错，请稍后再试", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			isSucc = false;
			Toast.makeText(this, "分享出错，请稍后再试", Toast.LENGTH_SHORT).show();
		} finally {
			// On success the SDK is told and the panel slides away. On failure the share service
			// and SSO are set up again so a retry can work.
			if (isSucc) {
				if (ShareConfig.SHARE_SDK_PACKAGE == ShareSDKPackage.UMENG) {
					UmengShareImpl.getInstance().shareSDKSuccess(
							mCurrentShareMedia);
				}
				finishSharePannel();
			} else {
				try {
					initShare();
				} catch (SocializeException e) {
					Toast.makeText(this, "分享出现错误，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					Toast.makeText(this, "分享出现错误，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the backdrop, or the null passed from share(), close the screen.
		if (v != mRootView) {
			finishSelf();
		}
	}

	/**
	 * False while the close animation is running, so a second back press or tap does not restart
	 * the slide.
	 */
	private boolean isOutAnimationEnd = true;

	private void finishSelf() {
		TranslateAnimation animationOut = ShareHelper.getShareOutAnimation();
		if (isOutAnimationEnd) {
			mRootView.startAnimation(animationOut);
		}
		// The listener is attached after startAnimation; onAnimationEnd finishes with no system
		// transition, because the slide already served as the exit.
		animationOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isOutAnimationEnd = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				overridePendingTransition(0, 0);
				isOutAnimationEnd = true;
			}
		});
	}

	private void finishSharePannel() {
		TranslateAnimation animationOut = ShareHelper.getShareOutAnimation();

		// Slides the panel down; the animation's listener does nothing.
		mRootView.startAnimation(animationOut);
		animationOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ShareConfig.SHARE_SDK_PACKAGE == ShareSDKPackage.UMENG) {
			// Forwards SSO results so the Umeng layer can complete authorization started by
			// addSso.
			UmengShareImpl.getInstance().setSsoCallBack(requestCode,
					resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		String phoneModel = Build.BRAND;
		// On this one brand the bottom rule is replaced by a top rule. The margin equals the
		// parent height minus the panel height, so the panel stays where it was; for example 1920
		// − 600 gives 1320.
		if ("Meizu".equals(phoneModel)) {
			RelativeLayout.LayoutParams layoutParamsForRootView = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParamsForRootView.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			layoutParamsForRootView.topMargin = view.getHeight()
					- mRootView.getHeight();
			mRootView.setLayoutParams(layoutParamsForRootView);
		}

		// Once a share was launched, leaving for any platform except SINA ends the screen.
		if (isShareClick && mCurrentShareMedia != ShareMedia.SINA) {
			finish();
			overridePendingTransition(0, 0);
		}

		if (ShareConfig.SHARE_SDK_PACKAGE == ShareSDKPackage.UMENG) {
			// For SINA the screen ends only when the SDK reports SSO authorization for it.
			boolean isSinaSsoed = UmengShareImpl.getInstance().isSsoed(this,
					mCurrentShareMedia);
			if (isSinaSsoed && (mCurrentShareMedia == ShareMedia.SINA)) {
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the same slide-out as an outside tap and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set in share() after shareToMedia returns without an exception.
	 */
	private boolean isShareClick = false;

	/**
	 * 取消授权时的回调方法
	 * 
	 */
	@Override
	public void onCancel() {
		// Auth cancel closes at once, with no slide-out animation.
		finish();
		overridePendingTransition(0, 0);
	}

	static class InnerSharePostListener implements ISharePostListener {
		/**
		 * A weak reference, so this listener does not keep the activity alive.
		 */
		private WeakReference<ShareActivity> mOutReference;

		public InnerSharePostListener(
				WeakReference<ShareActivity> outReference) {
			this.mOutReference = outReference;
		}

		@Override
		public void onShareStart() {
			// Slides the panel out when the SDK reports that sharing has started.
			ShareActivity shareActivity = mOutReference.get();
			shareActivity.finishSharePannel();
		}

		public void onShareSuccess(ShareMedia mShareMedia) {

		}

		public void onShareFail(ShareMedia mShareMedia) {

		}

		public void onShareSDKSuccess(ShareMedia mShareMedia) {

		}

	}

}
