/*
 * Receives the click and dismiss broadcasts that MessagePushHandler attaches to its notifications.
 * A click sends the wrapped PendingIntent to open the message's target and records the click,
 * while a dismissal only records the dismissal. Both cases rebuild the message from the raw JSON
 * extra.
 */
package com.iflytek.iflylocker.business.pushmessage;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

// 代理Umeng推送Notification点击事件
public class UmengNotificationProxyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String stringMsg = intent.getStringExtra(MessagePushServiceHelper.EXTRA_OF_MSG);
        UMessage msg = null;
        // Unparsable JSON leaves msg null: a click still opens the target, but nothing is tracked.
        try {
            msg = new UMessage(new JSONObject(stringMsg));
        } catch (JSONException e) {
        }

        if (MessagePushServiceHelper.CLICK_UMENG_PUSH_NOTIFICATION_ACTION.equals(action)) {
            // 启动用户自定义的Activity
            Parcelable realIntent = intent
                    .getParcelableExtra(MessagePushServiceHelper.EXTRA_OF_REALINTENT);

            if (realIntent instanceof PendingIntent) {
                // A PendingIntent that has since been cancelled, for example by a newer message
                // built with FLAG_CANCEL_CURRENT, throws here, and the click then opens nothing.
                try {
                    ((PendingIntent) realIntent).send();
                } catch (PendingIntent.CanceledException e) {
                }
            }
            if(msg != null){
                UTrack.getInstance(context).trackMsgClick(msg);
            }
        
        } else if (MessagePushServiceHelper.CLEAR_UMENG_PUSH_NOTIFICATION_ACTION.equals(action)) {
            if(msg != null){
                UTrack.getInstance(context).trackMsgDismissed(msg);
            }
        }
    }
}
