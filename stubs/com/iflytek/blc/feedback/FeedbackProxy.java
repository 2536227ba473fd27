/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * The app runs with BlcServiceUtil.BLC_SDK_FLAG false and never reaches this. With no SDK behind
 * it, feedback is never sent: start always fails and says so to the observer.
 */
package com.iflytek.blc.feedback;

public class FeedbackProxy {

    public static void start(FeedbackObserver observer, FeedbackType type, String desc, String contact,
            Attachment[] attachments) {
        if (observer != null) {
            observer.OnFeedbackFailure("-1", "BLC SDK not available");
        }
    }

    public static void cancel() {
    }
}
