/*
 * Logs the action of every received intent under a fixed tag, then passes the same context and
 * intent to the subclass's onHandleReceive.
 */
package com.iflytek.iflylocker.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ViaFlyLog;

/**
 * 跨进程广播基类
 */
public abstract class AbsSubProcessBroadcastReceiver extends BroadcastReceiver {
    private boolean staticMode = true;
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // A missing action is logged as the text null through string concatenation.
        ViaFlyLog.debug("AbsSubProcessBroadcastReceiver","action : " + action);
        onHandleReceive(context, intent);
    }


    public void setStaticMode(boolean m) {
        staticMode = m;
    }

    protected abstract void onHandleReceive(Context context, Intent intent);
}
