/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Holds only the callbacks its implementers use.
 */
package com.iflytek.blc.config;

public interface ConfigObserver {

    void OnConfigUpdated(String info);

    void OnConfigFailure(String errorCode, String info);
}
