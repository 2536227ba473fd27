/*
 * Groups update and splash switches as implicitly static final interface constants.
 */
package com.iflytek.viafly.blc;

public interface UpdateFlag {
    boolean MANUAL_UPDATE = true;
    boolean AUTO_UPDATE = true;
    long SPLASH_SHOW_TIME = 4000;
    boolean SHOW_SPLASH_BEFORE_USERGUIDE = false;
}
