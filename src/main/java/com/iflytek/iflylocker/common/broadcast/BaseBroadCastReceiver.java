/*
 * Forwards every onReceive call unchanged to the subclass's onReceiveHandle, so subclasses
 * implement only that hook.
 */
package com.iflytek.iflylocker.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 廣播接收基类
 */
public abstract class BaseBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onReceiveHandle(context, intent);
    }

    protected abstract void onReceiveHandle(Context context, Intent intent);
}
