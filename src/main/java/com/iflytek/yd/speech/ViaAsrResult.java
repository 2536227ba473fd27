package com.iflytek.yd.speech;

/**
 * One recognition result: the engine that produced it (engineType 1 local, 16 cloud), its focus
 * ("telephone", "app", "weather"), the raw text and the result XML that the filters parse.
 * entryMode records where the result entered the session (0 local, 1 cloud); waitCloudDelay is how
 * many milliseconds a local result waits for the cloud (0 means it does not wait).
 */
public class ViaAsrResult {

	private String version;
	private int confidence;
	private int engineType;
	private String focus;
	private String rawText;
	private String xmlResult;

	private int entryMode;
	private int waitCloudDelay;
	private String sessionId;

	public ViaAsrResult(String version, int confidence, int engineType, String focus, String rawText, String xmlResult) {
		this.version = version;
		this.confidence = confidence;
		this.engineType = engineType;
		this.focus = focus;
		this.rawText = rawText;
		this.xmlResult = xmlResult;
	}

	public String getFocus() {
		return focus;
	}

	public String getXmlResult() {
		return xmlResult;
	}

	public int getEntryMode() {
		return entryMode;
	}

	public void setEntryMode(int entryMode) {
		this.entryMode = entryMode;
	}

	public int getWaitCloudDelay() {
		return waitCloudDelay;
	}

	public void setWaitCloudDelay(int waitCloudDelay) {
		this.waitCloudDelay = waitCloudDelay;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "ViaAsrResult[version=" + version + " confidence=" + confidence + " engineType=" + engineType
				+ " focus=" + focus + " rawText=" + rawText + " entryMode=" + entryMode
				+ " waitCloudDelay=" + waitCloudDelay + " sessionId=" + sessionId + "]";
	}
}
