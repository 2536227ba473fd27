// Stand-in for the Umeng social share SDK: the share service's entity, passed back with results.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;
    private final RequestType requestType;

    public SocializeEntity(String descriptor, RequestType requestType) {
        this.descriptor = descriptor;
        this.requestType = requestType;
    }
}
