/*
 * Seals the receiver's onReceive so every subclass handles broadcasts through handleReceive, which
 * gets the same context and intent unchanged.
 */
package com.iflytek.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbsBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		handleReceive(context, intent);
	}

	protected abstract void handleReceive(Context context, Intent intent);
}
