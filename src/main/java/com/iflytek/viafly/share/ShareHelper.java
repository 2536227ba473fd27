/*
 * Static helpers for the share screen. ReadXML loads the platform ids and keys from an asset XML
 * file into ShareConfig's static fields. resizeShareBitmap pads images to a square. The network
 * check and drawable-id lookup feed ShareActivity's decisions on when to share and which icon to
 * show, and the paired animations slide its panel in and out over 200 ms.
 */
package com.iflytek.viafly.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 类名：ShareHelper 功能描述：分享辅助类
 * 
 */

class ShareHelper {
	private static final String TAG = "ShareHelper";

	public static String XMLFILEPATH = "lockscreen/shareConfig/shareConfig.xml";
	public static String ICONFILEPATH = "lockscreen/shareConfig/";

	public static void ReadXML(Context context, String fileNameRes) {
		String fileName = fileNameRes;
		XmlPullParser pullParser;
		try {
			// A missing asset throws FileNotFoundException, which is caught below and leaves
			// ShareConfig unchanged.
			InputStream is = context.getResources().getAssets().open(fileName);
			pullParser = Xml.newPullParser();
			pullParser.setInput(is, "UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (pullParser.getName().equals("appid_qzone")) {
						// next() steps from the start tag to its text event, so the element's
						// value must be its direct text with no nested tags.
						pullParser.next();
						ShareConfig.APPID_QZONE = pullParser.getText();
					} else if (pullParser.getName().equals("appkey_qzone")) {
						pullParser.next();
						ShareConfig.APPKEY_QZONE = pullParser.getText();
					} else if (pullParser.getName().equals("appid_sina")) {
						pullParser.next();
						ShareConfig.APPID_SINA = pullParser.getText();
					} else if (pullParser.getName().equals("appkey_sina")) {
						pullParser.next();
						ShareConfig.APPKEY_SINA = pullParser.getText();
					} else if (pullParser.getName().equals("appid_douban")) {
						pullParser.next();
						ShareConfig.APPID_DOUBAN = pullParser.getText();
					} else if (pullParser.getName().equals("appkey_douban")) {
						pullParser.next();
						ShareConfig.APPKEY_DOUBAN = pullParser.getText();
					} else if (pullParser.getName().equals("appid_weixin")) {
						pullParser.next();
						ShareConfig.APPID_WEIXIN = pullParser.getText();
					} else if (pullParser.getName().equals("appkey_weixin")) {
						pullParser.next();
						ShareConfig.APPKEY_WEIXIN = pullParser.getText();
					} else if (pullParser.getName().equals("followid_sina")) {
						pullParser.next();
						ShareConfig.FOLLOWID_SINA = pullParser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// Advances to the next event after each case; the loop ends at END_DOCUMENT.
				eventType = pullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			// Errors are only printed; fields already read before the failure keep their new
			// values.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使分享Bitmap变为正方形
	 */
	public static Bitmap resizeShareBitmap(Bitmap shareBitmap) {
		int startX = 0;
		int startY = 0;

		int originWidth = shareBitmap.getWidth();
		int originHeight = shareBitmap.getHeight();

		int resizeWidth = 0;
		int resizeHeight = 0;

		Bitmap resizeShareBitmap = shareBitmap;
		// Square input is returned as the same object. Otherwise the shorter side is padded and
		// the image is centred, for example 300x200 becomes 300x300 with startX 0 and startY 50.
		if (originHeight != originWidth) {
			resizeHeight = Math.max(originHeight, originWidth);
			resizeWidth = resizeHeight;
			startX = (resizeWidth - originWidth) / 2;
			startY = (resizeHeight - originHeight) / 2;

			resizeShareBitmap = Bitmap.createBitmap(resizeWidth, resizeHeight,
					Bitmap.Config.ARGB_8888);
			Canvas resizeCanvas = new Canvas(resizeShareBitmap);
			// The padding areas are white rather than transparent.
			resizeCanvas.drawColor(Color.WHITE);
			resizeCanvas.drawBitmap(shareBitmap, startX, startY, null);
		}

		return resizeShareBitmap;
	}

	/**
	 * 判断网络是否可以使用
	 * 
	 * @param context
	 * @return 网络已连接返回true
	 */
	public static boolean IsConnectInternet(Context context) {
		boolean isNetworkConnected = false;
		try {
			// 判断网络是否连接
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when no network is active, which leaves the result false.
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					isNetworkConnected = true;
				}
			}
		} catch (Exception e) {
		}
		return isNetworkConnected;
	}

	public static TranslateAnimation getShareInAnimation() {
		// The Y delta runs from 1.0 to 0 of the view's own height, so the panel rises from just
		// below its final place.
		TranslateAnimation animationin = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		animationin.setInterpolator(new LinearInterpolator());
		animationin.setStartOffset(0);
		// fillAfter keeps the end position once the 200 ms slide completes.
		animationin.setFillAfter(true);
		animationin.setDuration(200);

		return animationin;
	}

	public static TranslateAnimation getShareOutAnimation() {
		// The mirror of the entry slide: Y runs from 0 to 1.0 of its height, moving the panel down
		// out of view.
		TranslateAnimation animationout = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);

		animationout.setInterpolator(new LinearInterpolator());
		animationout.setStartOffset(0);
		animationout.setFillAfter(true);
		animationout.setDuration(200);

		return animationout;
	}

	public static int getDrawableId(Context context, String resourceName) {
		// Resources.getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(resourceName, "drawable",
				context.getPackageName());
	}
}
