package unnamed;

import com.iflytek.yd.speech.FilterResult;

/**
 * 打电话语义结果：操作（如call）、联系人姓名、号码
 */
public class ContactResult extends FilterResult {

	private String operation;
	private String contactName;
	private String code;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * 识别出的确切号码，没有时为null
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "ContactResult [operation=" + operation + ", contactName=" + contactName
				+ ", code=" + code + "]";
	}
}
