// Stand-in for the Umeng social share SDK: the kind of request a share service is made for.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
