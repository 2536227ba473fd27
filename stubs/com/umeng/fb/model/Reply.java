// Stand-in for the Umeng feedback SDK: a reply in the feedback conversation (here, the user's).
package com.umeng.fb.model;

public class Reply {

    private final String content;
    private final long time;

    public Reply(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    /** When the reply was written, in milliseconds since the epoch. */
    public long getTime() {
        return time;
    }
}
