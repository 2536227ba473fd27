/*
 * Holds a raw XML reply string as an OperationInfo; BusinessRequester creates one for each decoded
 * reply. In the code shown only xmlResult is ever set. The other fields keep their defaults and
 * are read only by toString.
 */
package unnamed;

import com.iflytek.yd.business.OperationInfo;

public class BusinessResult implements OperationInfo {
	private int requestType;
	private long requestId;

	private String xmlResult;
	private String status;
	private String errorCode;
	private String desc;

	private String authAction;
	private String focus;
	private String operation;
	private String dataSrcId;
	private String dataSrcName;

	/**
	 * Leaves xmlResult null.
	 */
	public BusinessResult() {
		this(null);
	}

	public BusinessResult(String xmlRes) {
		this.xmlResult = xmlRes;
	}

	public String getXmlResult() {
		return xmlResult;
	}

	@Override
	public String toString() {
		return "BusinessResult [mRequestType=" + requestType + ", mRequestId="
				+ requestId + ", mXmlResult=" + xmlResult + ", mStatus="
				+ status + ", mErrorCode=" + errorCode + ", mDesc=" + desc
				+ ", mAuthAction=" + authAction + ", mFocus=" + focus
				+ ", mOperation=" + operation + ", mDataSrcId=" + dataSrcId
				+ ", mDataSrcName=" + dataSrcName + "]";
	}
}
