package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * 通话记录查询（系统通话记录provider）
 */
public class CallHistoryManager {

	private static CallHistoryManager instance;
	private Context context;

	private CallHistoryManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps only the application context.
	 */
	public static synchronized CallHistoryManager getInstance(Context context) {
		if (instance == null) {
			instance = new CallHistoryManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 与该号码最近一次指定类型（如CallLog.Calls.OUTGOING_TYPE）通话的时间（毫秒）。
	 * 没有记录、号码为空或无权读取通话记录时返回0。
	 */
	public long getLastCallDate(int type, String number) {
		if (number == null || number.length() == 0) {
			return 0;
		}
		long date = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.DATE },
					CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.TYPE + "=?",
					new String[] { number, String.valueOf(type) },
					CallLog.Calls.DATE + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				date = cursor.getLong(0);
			}
		} catch (Exception e) {
			// A missing READ_CALL_LOG permission lands here.
			ViaFlyLog.error("CallHistoryManager", "getLastCallDate " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return date;
	}
}
