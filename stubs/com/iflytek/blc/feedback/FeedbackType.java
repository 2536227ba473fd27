/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Holds only the constant its callers use.
 */
package com.iflytek.blc.feedback;

public enum FeedbackType {
    SUGGESTION
}
