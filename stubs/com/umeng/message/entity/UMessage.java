// Stand-in for the Umeng push SDK: a push message, parsed from its JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * The stand-in's message JSON is one flat object whose keys are the field names below, e.g.
 * {"msg_id": "m1", "title": "Hi", "text": "Body", "ticker": "Hi", "after_open": "go_app",
 * "img": "http://127.0.0.1:8080/a.png", "play_sound": true}. Missing text fields stay null and
 * missing flags false.
 */
public class UMessage {

    public String msg_id;
    public String ticker;
    public String title;
    public String text;
    public String after_open;
    public String url;
    public String activity;
    public String icon;
    public String largeIcon;
    public String img;
    public String sound;
    public boolean play_sound;
    public boolean play_lights;
    public boolean play_vibrate;

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        msg_id = string(json, "msg_id");
        ticker = string(json, "ticker");
        title = string(json, "title");
        text = string(json, "text");
        after_open = string(json, "after_open");
        url = string(json, "url");
        activity = string(json, "activity");
        icon = string(json, "icon");
        largeIcon = string(json, "largeIcon");
        img = string(json, "img");
        sound = string(json, "sound");
        play_sound = json.optBoolean("play_sound");
        play_lights = json.optBoolean("play_lights");
        play_vibrate = json.optBoolean("play_vibrate");
    }

    /** The JSON the message was parsed from. */
    public JSONObject getRaw() {
        return raw;
    }

    /** True when the message names something to fetch over HTTP (its image or its sound). */
    public boolean hasResourceFromInternet() {
        return isWebUrl(img) || isWebUrl(sound);
    }

    /** True when the large icon is the image at the http(s) URL in img. */
    public boolean isLargeIconFromInternet() {
        return isWebUrl(img);
    }

    private static boolean isWebUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
