// Stand-in for the Umeng social share SDK: per-account result codes of a follow request.
package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

public class MultiStatus {

    private final Map<String, Integer> children = new HashMap<String, Integer>();

    /** Account id to result code. */
    public Map<String, Integer> getAllChildren() {
        return children;
    }
}
