// Stand-in for the Umeng feedback SDK: a reply from the developer in the feedback conversation.
package com.umeng.fb.model;

public class DevReply extends Reply {

    public DevReply(String content, long time) {
        super(content, time);
    }
}
