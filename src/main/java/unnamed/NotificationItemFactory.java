/*
 * Picks the view class for a status bar notification from the package that posted it. Packages are
 * checked in a fixed order: call, SMS-style, QQ, WeChat and weather, and anything else gets the
 * default item. Every branch passes the same context and message to the chosen constructor.
 */
package unnamed;

import android.content.Context;

import com.iflytek.iflylocker.business.infomationcomp.views.AbsInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.CallInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.DefaultInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.QQInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.SmsInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.WeatherInformationItem;
import com.iflytek.iflylocker.business.infomationcomp.views.WeiXinInformationItem;

/**
 * 生成状态条信息view
 *
 * 细节在对应的类中详述
 */
public class NotificationItemFactory {
	
	/**
	 * Matching is exact and case-sensitive, so any package not named in a list, including a
	 * variant of a listed one, gets DefaultInformationItem.
	 */
	public static AbsInformationItem createItem(Context context, NotificationMessage nMsg) {
		ViaFlyLog.error("NotificationItemFactory", "NotificationItemFactory packageName = " + nMsg.getPackageName());
		String pkgName = nMsg.getPackageName();
		int notifyId = nMsg.getId();
		if (pkgName.equals("com.android.phone") ||
				pkgName.equals("com.android.server.telecom")) { //未接电话
			return new CallInformationItem(context, nMsg);
		} else if (pkgName.equals("com.android.mms") || //短信
				pkgName.equals("com.htc.sense.mms") || 
				pkgName.equals("com.android.contacts") || 
				pkgName.equals("com.nubia.mms") || 
				pkgName.equals("com.sonyericsson.conversations") || 
				pkgName.equals("com.google.android.talk")) { 
			return new SmsInformationItem(context, nMsg);
		} else if (pkgName.equals("com.tencent.mobileqq") ||  //QQ信息，包括文本信息、语音信息、图片信息和其他信息
				pkgName.equals("com.tencent.qqlite")) {
			return new QQInformationItem(context, nMsg);
		} else if (pkgName.equals("com.tencent.mm")) {  //微信，包括文本信息、语音信息、图片信息和其他信息
			return new WeiXinInformationItem(context, nMsg);
		} else if (pkgName.equals("com.iflytek.lockscreen") &&
				notifyId == 1003) { //实时天气
			return new WeatherInformationItem(context, nMsg);
		}
		
		return new DefaultInformationItem(context, nMsg);
	}
	
}
