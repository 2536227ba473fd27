/*
 * Holds a context and an edit text so that a java.util.Timer can later call UIUtil.showSoftInput
 * with them on the timer's own thread.
 */
package com.iflytek.yd.util;

import android.content.Context;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 用于延迟弹出软键盘的辅助TimerTask
 */
final class ShowSoftInputTask extends TimerTask {

	final Context context;

	final EditText editText;

	ShowSoftInputTask(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	@Override
	public final void run() {
		UIUtil.showSoftInput(context, editText);
	}
}
