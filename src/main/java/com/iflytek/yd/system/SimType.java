package com.iflytek.yd.system;

/**
 * Operator of a SIM card, told from its MNC.
 */
public enum SimType {
    China_Mobile,
    China_Unicom,
    China_Telecom,
    Unknown
}
