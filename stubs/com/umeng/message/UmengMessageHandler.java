// Stand-in for the Umeng push SDK: the app's handler for arriving push messages.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Called on the push worker thread for every message that arrives. The base class shows nothing:
 * it only logs the message; apps override dealWithNotificationMessage.
 */
public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.i("UmengMessageHandler", "message " + (msg == null ? null : msg.msg_id) + " not shown");
    }
}
