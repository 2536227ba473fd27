package com.iflytek.viafly.blc.operation.entities;

/**
 * 更新类型: the server's needupdate 0/1/2. The names are also written to and read back from the
 * cached update string, so they must not change.
 */
public enum UpdateType {
    NoNeed,
    Recommend,
    Force
}
