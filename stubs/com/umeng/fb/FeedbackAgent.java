// Stand-in for the Umeng feedback SDK: gives the conversation and keeps the user's contact info.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The contact info is stored in the SharedPreferences file "umeng_feedback" under "user_info" as
 * {"contact": {kind: value}}.
 */
public class FeedbackAgent {

    private static final String PREFS = "umeng_feedback";
    private static final String KEY_USER_INFO = "user_info";

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }

    /** The saved contact info, or null when none was saved. */
    public UserInfo getUserInfo() {
        String json = prefs().getString(KEY_USER_INFO, null);
        if (json == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        try {
            JSONObject o = new JSONObject(json);
            JSONObject contactJson = o.optJSONObject("contact");
            if (contactJson != null) {
                Map<String, String> contact = new HashMap<String, String>();
                Iterator<String> keys = contactJson.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    contact.put(k, contactJson.optString(k));
                }
                info.setContact(contact);
            }
        } catch (JSONException e) {
            return null;
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        JSONObject o = new JSONObject();
        try {
            if (info != null && info.getContact() != null) {
                o.put("contact", new JSONObject(info.getContact()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString(KEY_USER_INFO, o.toString()).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
