/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Holds only the callbacks its implementers use.
 */
package com.iflytek.blc.version;

public interface VersionObserver {

    void OnVersionSuccess(String statusCode, String statusMsg, ClientUpdateInfo info);

    void OnVersionFailure(String errorCode, String errorMsg);
}
