package com.iflytek.yd.speech.msc.interfaces;

/**
 * Kind of cloud recognition session; MscConfig picks grammar and session parameters by its name.
 */
public enum MscType {
	contact, keyword, other, sms, url
}
