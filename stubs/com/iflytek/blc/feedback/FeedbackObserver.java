/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Holds only the callbacks its implementers use.
 */
package com.iflytek.blc.feedback;

public interface FeedbackObserver {

    void OnFeedbackSuccess(String statusCode, String info);

    void OnFeedbackFailure(String errorCode, String info);
}
