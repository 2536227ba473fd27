package com.iflytek.yd.speech;

/**
 * What an ISpeechHandler reports to, registered through ISpeechHandler.setCallback.
 */
public interface SpeechHandlerCallback {
}
