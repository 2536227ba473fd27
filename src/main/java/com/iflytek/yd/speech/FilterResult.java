package com.iflytek.yd.speech;

/**
 * What a RecognizeFilter makes of a ViaAsrResult: the fields common to every focus (focus, status,
 * error code, description), filled by RecognizeFilter.filterCommonResult. Subclasses add the
 * fields of their focus.
 */
public class FilterResult {

	private String focus;
	private String status;
	private String errorCode;
	private String description;

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
