package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the unread messages of the SMS inbox, newest first.
 */
public class SmsReader {

	private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

	/**
	 * The cursor holds date, address, body and thread_id.
	 */
	public static Cursor queryUnreadSms(Context context) {
		return context.getContentResolver().query(INBOX_URI,
				new String[] {"date", "address", "body", "thread_id"}, "read = ?",
				new String[] {"0"}, "date DESC");
	}
}
