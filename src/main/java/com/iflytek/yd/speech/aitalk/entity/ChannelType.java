/*
 * Channel values; for cn and cnsms temp scenes, either one drops talkapp.
 */
package com.iflytek.yd.speech.aitalk.entity;

public interface ChannelType {
	public static final String telephone = "telephone";
	public static final String message = "message";
}
