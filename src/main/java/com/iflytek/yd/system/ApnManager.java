package com.iflytek.yd.system;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.yd.log.Logging;

/**
 * Reads the APN in use from the telephony provider.
 */
public class ApnManager {

    private static final String TAG = "ApnManager";

    private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");

    private final Context mContext;

    private final SimInfoManager mSimInfoManager;

    public ApnManager(Context context, SimInfoManager simInfoManager) {
        mContext = context;
        mSimInfoManager = simInfoManager;
    }

    /**
     * The preferred APN. When the system names none, the current APN of the SIM's operator
     * (MCC+MNC) is taken. Returns null when neither can be read; newer systems refuse the provider
     * to ordinary apps, which also gives null.
     */
    public APNEntity getDefaultAPN() {
        APNEntity apn = query(PREFER_APN_URI, null, null);
        if (apn == null && mSimInfoManager != null) {
            String numeric = mSimInfoManager.getSimOperator();
            if (!TextUtils.isEmpty(numeric)) {
                apn = query(CARRIERS_URI, "numeric = ? AND current = 1", new String[] {numeric});
            }
        }
        return apn;
    }

    private APNEntity query(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[] {"proxy", "port", "user", "password"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new APNEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3));
            }
        } catch (Exception e) {
            Logging.d(TAG, "query " + uri + " error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
