/*
 * Exposes a constant switch fixed off; isSmartSwitchOn always returns false.
 */
package com.iflytek.iflylocker.common.usagestats;

public final class SmartsStatusSwitch {

    private static final boolean isSwitchOn = false;

    private SmartsStatusSwitch() {
    }

    public static boolean isSmartSwitchOn() {
        return isSwitchOn;
    }
}
