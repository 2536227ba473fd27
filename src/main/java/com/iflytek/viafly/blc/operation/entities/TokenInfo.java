package com.iflytek.viafly.blc.operation.entities;

import com.iflytek.yd.business.OperationInfo;

/**
 * 表示Token的获取信息
 *
 */
public class TokenInfo implements OperationInfo {
    /**
     * These four values match the list in the mTokenStatus comment. The status field is a free
     * string, and nothing here limits it to these values.
     */
    public static final String STATUS_OVERTIME = "overtime";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_GETAGAIN = "getagain";
    public static final String STATUS_FAILURE = "failure";
    /**
     * 返回描述信息
     */
    private String mDesc;
    /**
     * getagain:重新获取; failure:失败; overtime:过期; success:成功。
     */
    private String mTokenStatus;

    /**
     * TOKEN id
     */
    private String mTokenId;

    /**
     * TOKEN 有效时间（天）
     */
    private String mValidDays;

    /**
     * @return the mDesc
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * @param mDesc the mDesc to set
     */
    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    /**
     * @return the mTokenStatus
     */
    public String getTokenStatus() {
        return mTokenStatus;
    }

    /**
     * @param status the mTokenStatus to set
     */
    public void setTokenState(String status) {
        // The setter is named setTokenState while the getter is getTokenStatus, so bean-style
        // tools that pair accessors by name will not see one property.
        mTokenStatus = status;
    }

    /**
     * @return the mTokenId
     */
    public String getTokenId() {
        return mTokenId;
    }

    /**
     * @param mTokenId the mTokenId to set
     */
    public void setTokenId(String mTokenId) {
        this.mTokenId = mTokenId;
    }

    /**
     * @return the mValidDays
     */
    public String getvalidDays() {
        // The lowercase "v" makes this getter not pair by name with setValidDays. The day count is
        // kept as an unparsed string.
        return mValidDays;
    }

    /**
     * @param mValidDays the mValidDays to set
     */
    public void setValidDays(String mValidDays) {
        this.mValidDays = mValidDays;
    }

}
