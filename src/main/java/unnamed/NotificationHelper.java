/*
 * Keeps one shared helper that posts and cancels system notifications under stable int ids derived
 * from a caller's tag and long id. allocateId maps each tag-plus-id key to an int that is reused
 * on later calls. postNotification, cancelNotification and cancelAllNotifications all go through
 * that map. The helper also reports the default notification text colors, found once by inflating
 * a sample standard notification and reading its title and content text views.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.yd.log.Logging;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {

	// 单实例
	private static NotificationHelper instance;

	private static final String TAG = NotificationHelper.class.getSimpleName();

	private NotificationManager notificationManager;

	// 用于生成随机id
	private Random random;

	// 用于根据some string生成随机id
	private ConcurrentHashMap<String, Integer> notificationIds;

	public final int notificationIdBase = 0;

	private Context context;

	/**
	 * 获得通知栏实例
	 * 
	 * @param context
	 *            Context
	 */
	public static NotificationHelper getInstance(Context context) {
		// Created on the first call with that context; later calls return the same helper and
		// ignore their context argument.
		if (instance == null)
			instance = new NotificationHelper(context);
		return instance;
	}

	/**
	 * 获得通知栏实例
	 * 
	 * @return NotificationHelper/null
	 */
	public static NotificationHelper getExistingInstance() {
		// Returns null until getInstance has run. NotificationBuilder calls methods on this result
		// inside try blocks to cover that case.
		return instance;
	}

	// 内部构建函数
	private NotificationHelper(Context context) {
		this.context = context;
		random = new Random();
		notificationIds = new ConcurrentHashMap<String, Integer>();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Tries the caller's id cast to int first; if another key already holds that int, random ints
	 * are drawn until a free one is found. For example, tag "dl" with id 5 gives key "dl5" and int
	 * 5 unless 5 is taken. The result is stored, so later calls with the same tag and id return
	 * it.
	 */
	private int allocateId(String tag, long id) {
		String key = tag + id;
		Integer storedId = notificationIds.get(key);
		if (storedId == null) {
			int newId = (int) id;
			while (notificationIds.containsValue(newId))
				newId = random.nextInt();

			notificationIds.put(key, newId);
			return newId;
		} else {
			return storedId;
		}
	}

	public void removeId(String tag, long id) {
		notificationIds.remove(tag + id);
	}

	public void clearIds() {

		notificationIds.clear();
	}

	public void postNotification(String tag, long id, Notification notification) {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "postNotification");
		}
		notificationManager.notify(allocateId(tag, id), notification);

	}

	public void cancelNotification(String tag, long id) {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "cancelNotification id = " + id);
		}
		// Looks up the int id before forgetting the pair, creating one if the pair was never
		// posted, so the cancel targets the id used when posting.
		int notificationId = allocateId(tag, id);
		removeId(tag, id);

		notificationManager.cancel(notificationId);

	}

	public void cancelAllNotifications() {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "cancelAllNotifications");
		}
		// Cancels each mapped id, then empties the map so later ids are allocated fresh.
		if (notificationIds != null && notificationIds.size() > 0) {
			Iterator<String> iterator = notificationIds.keySet().iterator();
			while (iterator.hasNext()) {
				int id = notificationIds.get(iterator.next());
				notificationManager.cancel(id);
			}
		}
		clearIds();
	}

	private int titleColor;

	private int contentColor;

	/**
	 * Set after the first load attempt even if probing failed, so colors are probed at most once
	 * and stay 0 on failure.
	 */
	private boolean colorsLoaded;

	public int getTitleColor() {
		if (!colorsLoaded) {
			loadColors();

			colorsLoaded = true;
		}
		return titleColor;
	}

	public int getContentColor() {
		if (!colorsLoaded) {
			loadColors();

			colorsLoaded = true;
		}
		return contentColor;
	}

	/**
	 * Marker texts placed in the sample notification so findColors can tell the title view from
	 * the content view.
	 */
	private final String titleText = "TEST_TITLE";

	private final String contentText = "TEST_CONTENT";

	/**
	 * Lays out a standard-template notification into a throwaway LinearLayout to get its view
	 * tree. Any failure is swallowed and leaves the colors unchanged.
	 */
	private void loadColors() {
		try {
			Notification ntf = new Notification();

			ntf.setLatestEventInfo(context, titleText, contentText, null);

			LinearLayout group = new LinearLayout(context);

			ViewGroup event = (ViewGroup) ntf.contentView.apply(context, group);

			findColors(event);
		} catch (Exception ex) {
		}
	}

	/**
	 * Walks the view tree depth first, taking the default text color of whichever TextView shows
	 * each marker text.
	 */
	private void findColors(ViewGroup gp) {
		int count = gp.getChildCount();

		for (int i = 0; i < count; ++i) {
			if (gp.getChildAt(i) instanceof TextView) {
				TextView text = (TextView) gp.getChildAt(i);
				String szText = text.getText().toString();
				if (titleText.equals(szText)) {
					titleColor = text.getTextColors().getDefaultColor();
				} else if (contentText.equals(szText)) {
					contentColor = text.getTextColors().getDefaultColor();
				}
			} else if (gp.getChildAt(i) instanceof ViewGroup) {
				findColors((ViewGroup) gp.getChildAt(i));
			}
		}
	}
}
