package com.iflytek.iflylocker.business.infomationcomp.views;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LockerHelper2;

/**
 * 通知权限引导框：与系统的通知使用权（API 18以下为辅助功能）设置页一同启动，显示在设置页之上，
 * 告诉用户在列表中打开本应用的开关，锁屏才能显示QQ、微信等消息。点“知道了”或框外关闭。
 */
public class NotificationPermissionDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);

		String appName = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
		String where = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "通知使用权" : "辅助功能";

		int padding = LockerHelper2.dpToPx(16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		TextView message = new TextView(this);
		message.setText("请在" + where + "列表中找到“" + appName + "”并打开开关，即可在锁屏上查看QQ、微信等消息");
		message.setTextSize(16);
		root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button confirm = new Button(this);
		confirm.setText("知道了");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.gravity = Gravity.RIGHT;
		buttonParams.topMargin = padding;
		root.addView(confirm, buttonParams);

		setContentView(root);
	}
}
