// Stand-in for the Umeng push SDK: the receiver through which push messages reach the app.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message arrives as a broadcast with action ACTION_MESSAGE whose string extra
 * EXTRA_MESSAGE holds the message JSON (see UMessage). It is parsed and given to PushAgent, which
 * hands it to the app's UmengMessageHandler. Register in the manifest:
 * <receiver android:name="com.umeng.message.PushMessageReceiver" android:exported="false">
 *   <intent-filter><action android:name="com.umeng.message.action.PUSH_MESSAGE"/></intent-filter>
 * </receiver>
 */
public class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.umeng.message.action.PUSH_MESSAGE";
    public static final String EXTRA_MESSAGE = "body";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String body = intent.getStringExtra(EXTRA_MESSAGE);
        if (body == null) {
            Log.w("PushMessageReceiver", "message without body");
            return;
        }
        UMessage msg;
        try {
            msg = new UMessage(new JSONObject(body));
        } catch (JSONException e) {
            Log.w("PushMessageReceiver", "message not JSON: " + body, e);
            return;
        }
        PushAgent.getInstance(context).deliver(msg);
    }
}
