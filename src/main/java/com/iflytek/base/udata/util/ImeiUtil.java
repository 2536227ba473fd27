package com.iflytek.base.udata.util;

/**
 * Checks that a device id looks like a real one.
 */
public class ImeiUtil {

    /** The id is well formed. */
    private static final int IMEI_OK = 0;

    /** There is no id. */
    private static final int IMEI_EMPTY = 1;

    /** The id is neither a 15-digit IMEI nor a 14-character hexadecimal MEID. */
    private static final int IMEI_MALFORMED = 2;

    /** The id repeats one character, as emulators and some ROMs give ("000000000000000"). */
    private static final int IMEI_PLACEHOLDER = 3;

    /**
     * Returns IMEI_OK (0) for a usable id, and one of the other codes otherwise.
     */
    public static int check(String imei) {
        if (imei == null || imei.trim().length() == 0) {
            return IMEI_EMPTY;
        }
        String id = imei.trim();
        boolean imeiForm = id.length() == 15 && id.matches("[0-9]+");
        boolean meidForm = id.length() == 14 && id.matches("[0-9A-Fa-f]+");
        if (!imeiForm && !meidForm) {
            return IMEI_MALFORMED;
        }
        for (int i = 1; i < id.length(); i++) {
            if (Character.toUpperCase(id.charAt(i)) != Character.toUpperCase(id.charAt(0))) {
                return IMEI_OK;
            }
        }
        return IMEI_PLACEHOLDER;
    }
}
