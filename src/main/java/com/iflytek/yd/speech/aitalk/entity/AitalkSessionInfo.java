/*
 * Per-session settings written by AitalkResultFactory.getSessionInfo and read while results are
 * built; minConfidence is the bar scores must reach, and it is -1 under focus sms.
 */
package com.iflytek.yd.speech.aitalk.entity;

public class AitalkSessionInfo {
	public String focus;
	public String lang;
	public String scene;
	public String caller;
	public String channel;
	public String guide;
	public String transTag;
	public String transSrc;
	public boolean isNetConnected;
	public boolean isTemp;
	public int minConfidence;
	
	@Override
	public String toString() {
		String ret = "[conf=" + minConfidence + " temp=" + isTemp + " guide=" + guide 
			+ " channel=" + channel + " focus=" + focus + " lang=" + lang + " net=" + isNetConnected 
			+ " scene=" + scene + " caller=" + caller + "]";	
		return ret;
	}
}
