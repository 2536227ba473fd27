/*
 * Carries one business reply: the raw XML, the request id and type, and the fields that
 * BusinessParser.filterCommon extracts. Every field is a plain mutable value with no checks. The
 * XML and the parsed fields are set separately, so changing one does not update the other. The
 * request id and the data source id and name are the parts exposed through OperationInfo.
 */
package com.iflytek.viafly.blc.business;

import com.iflytek.yd.business.OperationInfo;

/**
 * 业务返回结果实体类<br>
 * 
 * <pre>
 * 实现{@link OperationInfo}
 * </pre>
 */
public class BusinessResult implements OperationInfo {
    /** 请求类型 **/
    private int mRequestType;

    /** 请求ID **/
    private long mRequestId;

    /** 返回结果内容 **/
    private String mXmlResult;

    /** xml结果包含的status值 **/
    private String mStatus;

    /** xml结果包含的error_code值 **/
    private String mErrorCode;

    /** xml结果包含的desc值 **/
    private String mDesc;

    /** xml结果包含的auth_action值 **/
    private String mAuthAction;

    /** xml结果包含的focus值 **/
    private String mFocus;

    /** xml结果包含的action/operation值 **/
    private String mOperation;

    /** xml结果包含的数据渠道id **/
    private String mDataSrcId;

    /** xml数据包含的数据渠道名字 **/
    private String mDataSrcName;

    /**
     * 构造方法
     */
    public BusinessResult() {
        // The XML stays null; request type and id keep their default of 0.
        this(null);
    }

    /**
     * 构造方法
     * 
     * @param xmlResult
     */
    public BusinessResult(String xmlResult) {
        // The text is only stored; filling status and the other fields is left to a parser.
        mXmlResult = xmlResult;
    }

    /**
     * 返回xml文本结果
     * 
     * @return
     */
    public String getXmlResult() {
        return mXmlResult;
    }

    /**
     * 设置返回xml文本结果
     * 
     * @param xmlResult
     */
    public void setXmlResult(String xmlResult) {
        // Does not re-parse, so previously set status, focus and other fields remain.
        this.mXmlResult = xmlResult;
    }

    /**
     * 返回请求类型
     * 
     * @return
     */
    public int getRequestType() {
        return mRequestType;
    }

    /**
     * 设置请求类型
     * 
     * @param requestType
     */
    public void setRequestType(int requestType) {
        this.mRequestType = requestType;
    }

    /**
     * Stays 0 until setRequestId is called.
     */
    @Override
    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        this.mRequestId = requestId;
    }

    /**
     * 返回值结果status值
     * 
     * @return
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * 设置返回值结果status值
     * 
     * @param status
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * 返回异常返回结果error_code值
     * 
     * @return
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * 设置异常返回结果error_code值
     * 
     * @param errorCode
     */
    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * 返回异常返回结果desc值
     * 
     * @return
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * 设置异常返回结果desc值
     * 
     * @param desc
     */
    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    /**
     * 返回需要先鉴权的结果auth_action值
     * 
     * @return
     */
    public String getAuthAction() {
        return mAuthAction;
    }

    /**
     * 设置需要先鉴权的auth_action值
     * 
     * @param authAction
     */
    public void setAuthAction(String authAction) {
        this.mAuthAction = authAction;
    }

    /**
     * 返回xml结果focus值
     * 
     * @return
     */
    public String getFocus() {
        return mFocus;
    }

    /**
     * 设置focus值
     * 
     * @param focus
     */
    public void setFocus(String focus) {
        this.mFocus = focus;
    }

    /**
     * 设置执行动作
     * 
     * @param operation
     */
    public void setOperation(String operation) {
        this.mOperation = operation;
    }

    /**
     * 返回执行动作
     * 
     * @return
     */
    public String getOperation() {
        return mOperation;
    }

    /**
     * 设置数据渠道Id
     * 
     * @param dataScrId
     */
    public void setDataSrcId(String dataScrId) {
        this.mDataSrcId = dataScrId;
    }

    /**
     * Null unless the parser found a data_source id in the reply.
     */
    @Override
    public String getDataSrcId() {
        return mDataSrcId;
    }

    /**
     * 设置数据渠道name
     * 
     * @param dataSrcName
     */
    public void setDataSrcName(String dataSrcName) {
        this.mDataSrcName = dataSrcName;
    }

    @Override
    public String getDataSrcName() {
        return mDataSrcName;
    }

    @Override
    public String toString() {
        // Includes the full XML text, so the output grows with the size of the reply.
        return "BusinessResult [mRequestType=" + mRequestType + ", mRequestId="
                + mRequestId + ", mXmlResult=" + mXmlResult + ", mStatus="
                + mStatus + ", mErrorCode=" + mErrorCode + ", mDesc=" + mDesc
                + ", mAuthAction=" + mAuthAction + ", mFocus=" + mFocus
                + ", mOperation=" + mOperation + ", mDataSrcId=" + mDataSrcId
                + ", mDataSrcName=" + mDataSrcName + "]";
    }

}
