// Stand-in for the Umeng push SDK: records what the user did with push notifications.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Records each click and dismissal in the SharedPreferences file "umeng_push_track": the key is
 * "click:" or "dismiss:" followed by the message id (its raw JSON when it has none), the value
 * the time in milliseconds.
 */
public class UTrack {

    private static final String PREFS = "umeng_push_track";
    private static UTrack instance;

    private final Context context;

    private UTrack(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack(context);
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        record("click", msg);
    }

    public void trackMsgDismissed(UMessage msg) {
        record("dismiss", msg);
    }

    private void record(String what, UMessage msg) {
        String id = msg.msg_id != null ? msg.msg_id : String.valueOf(msg.getRaw());
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(what + ":" + id, System.currentTimeMillis()).commit();
        Log.i("UTrack", what + " " + id);
    }
}
