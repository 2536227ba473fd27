package com.iflytek.yd.business;

/**
 * 基本响应信息: whether the server reported success, and its description text.
 */
public class BasicInfo implements OperationInfo {

    private boolean mSuccessful;

    private String mDesc;

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public void setSuccessful(boolean successful) {
        mSuccessful = successful;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
