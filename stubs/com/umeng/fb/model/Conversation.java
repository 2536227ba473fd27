// Stand-in for the Umeng feedback SDK: the feedback conversation, kept on the device.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation is stored in the SharedPreferences file "umeng_feedback" under the key
 * "conversation" as a JSON array, oldest first, of {"type": "user" or "dev", "content": text,
 * "time": milliseconds, "synced": boolean}. There is no server: a developer reply is one that
 * the store holds with type "dev". sync marks the user replies not yet sent as sent and the
 * developer replies not yet reported as reported, then hands both lists to the listener on the
 * caller's thread (empty lists too).
 */
public class Conversation {

    private static final String PREFS = "umeng_feedback";
    private static final String KEY = "conversation";
    private static final String TYPE_USER = "user";
    private static final String TYPE_DEV = "dev";
    private static final Object LOCK = new Object();

    /** Callbacks of sync. */
    public interface SyncListener {
        void onSendUserReply(List<Reply> replies);

        void onReceiveDevReply(List<DevReply> replies);
    }

    private final Context context;

    public Conversation(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** Every reply of both sides, oldest first. */
    public List<Reply> getReplyList() {
        List<Reply> list = new ArrayList<Reply>();
        synchronized (LOCK) {
            JSONArray entries = load();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.optJSONObject(i);
                if (e != null) {
                    list.add(toReply(e));
                }
            }
        }
        return list;
    }

    /** Adds a user reply, written now and not yet sent. */
    public void addUserReply(String content) {
        synchronized (LOCK) {
            JSONArray entries = load();
            try {
                JSONObject e = new JSONObject();
                e.put("type", TYPE_USER);
                e.put("content", content);
                e.put("time", System.currentTimeMillis());
                e.put("synced", false);
                entries.put(e);
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
            save(entries);
        }
    }

    /** Sends the unsent user replies and reports the unreported developer replies. */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        List<DevReply> received = new ArrayList<DevReply>();
        synchronized (LOCK) {
            JSONArray entries = load();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.optJSONObject(i);
                if (e == null || e.optBoolean("synced")) {
                    continue;
                }
                Reply reply = toReply(e);
                if (reply instanceof DevReply) {
                    received.add((DevReply) reply);
                } else {
                    sent.add(reply);
                }
                try {
                    e.put("synced", true);
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            save(entries);
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(received);
        }
    }

    private static Reply toReply(JSONObject e) {
        String content = e.optString("content", null);
        long time = e.optLong("time");
        if (TYPE_DEV.equals(e.optString("type"))) {
            return new DevReply(content, time);
        }
        return new Reply(content, time);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray load() {
        String json = prefs().getString(KEY, null);
        if (json != null) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                android.util.Log.w("Conversation", "stored conversation unreadable", e);
            }
        }
        return new JSONArray();
    }

    private void save(JSONArray entries) {
        prefs().edit().putString(KEY, entries.toString()).commit();
    }
}
