package com.iflytek.yd.system;

/**
 * SIM card state as base.siminfo.SimInfoHelper reports it.
 */
public enum SimState {
    READY,
    ABSENT,
    UNKNOWN
}
