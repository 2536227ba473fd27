/*
 * Holds one static start-way integer shared across the process; it reads zero until setStartWay
 * stores a value.
 */
package com.iflytek.iflylocker.business.inittialsetting.util;

public class InitAppEnterHelper {
    private static int startWay;


    public static void setStartWay(int starWay) {
        InitAppEnterHelper.startWay = starWay;
    }

    public static int getStartWay() {
        return startWay;
    }
}
