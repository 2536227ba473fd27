package com.iflytek.base.skin;

/**
 * The screen orientation a skin resource is meant for. UNDEFINE: the same resource in any
 * orientation.
 */
public enum Orientation {
    UNDEFINE
}
