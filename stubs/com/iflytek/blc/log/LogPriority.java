/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Holds only the constants its callers use.
 */
package com.iflytek.blc.log;

public enum LogPriority {
    Low,
    Middle,
    RealTime
}
