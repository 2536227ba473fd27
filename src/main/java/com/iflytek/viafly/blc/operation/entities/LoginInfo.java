/*
 * Adds a session identifier to BasicInfo; the field is protected, so subclasses can assign it
 * directly.
 */
package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

public class LoginInfo extends BasicInfo {
	/** 与服务端交互的会话标识 **/
    protected String mSid;
    
    public String getSid() {
        return mSid;
    }
    
    public void setSid(String mSid) {
        this.mSid = mSid;
    }
}
