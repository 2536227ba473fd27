/*
 * Focus values stored in AitalkSessionInfo.focus and AitalkResultItem.focus; the factory chooses
 * scenes and confidence thresholds from all, app, telephone, sms and translation.
 */
package com.iflytek.yd.speech.aitalk.entity;

public interface FocusType {
	public static final String all = "all";
	public static final String contacts = "contacts";
	public static final String app = "app";
	public static final String message = "message";
	public static final String telephone = "telephone";
	public static final String sms = "sms";
	public static final String translation = "translation";
	public static final String schedule = "schedule";
	public static final String music = "music";
}
