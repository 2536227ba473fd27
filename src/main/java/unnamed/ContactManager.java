package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人管理：读取联系人名（导入识别词表并缓存到本地文件）、按姓名查找联系人、按号码查找姓名
 */
public class ContactManager {

	private static ContactManager instance;
	private Context appContext;
	private ContactUtil contactUtil;
	private Object lock = new Object();
	private HandlerThread handlerThread;
	private AsyncHandler handler;

	/**
	 * 联系人名查询结果回调
	 */
	public interface ContactQueryListener {
		/**
		 * @param contactNames 联系人名
		 * @param contactSplitNames 分词后的联系人名，联系人名未变化或分词失败时为null
		 * @param changeFlag 联系人名与上次缓存的是否不同
		 */
		void onQueryResult(String[] contactNames, String[] contactSplitNames, boolean changeFlag);
	}

	private ContactManager(Context context) {
		appContext = context;
		contactUtil = new ContactUtil(context);
		handlerThread = new HandlerThread("query contact names");
		handlerThread.start();
		handler = new AsyncHandler(handlerThread.getLooper());
	}

	/**
	 * Keeps only the application context of the first caller.
	 */
	public static synchronized ContactManager getInstance(Context context) {
		if (instance == null) {
			instance = new ContactManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 读取联系人权限检测回调，在下次读取联系人名时回调是否读取成功
	 */
	public void setCallback(ContactCallback callback) {
		contactUtil.setContactCallback(callback);
	}

	/**
	 * 在调用线程上读取所有联系人名。与本地缓存相同时直接回调（不分词）；不同时写入缓存，
	 * 编译分词结果并写入分词文件后回调。
	 */
	public void queryContacts(ContactQueryListener listener) {
		synchronized (lock) {
			String[] names = contactUtil.getAllContactNames();
			String joined = StringJoinUtil.join(names, '\n');
			String contactPath = getContactFilePath();
			String oldNames = FileManager.readString(contactPath);
			// A missing cache counts as an empty list, so a first load with no contacts is no change.
			if (joined.equals(oldNames == null ? "" : oldNames)) {
				ViaFlyLog.debug("ContactManager", "contact names are not changed");
				if (listener != null) {
					listener.onQueryResult(names, null, false);
				}
			} else {
				ViaFlyLog.debug("ContactManager", "contact names are changed");
				FileManager.writeString(contactPath, joined, true);
				String[] splitNames = null;
				if (names.length > 0) {
					splitNames = DicCompileUtil.getInstance().compileDictionary(appContext, names);
				}
				if (splitNames != null) {
					// Each compiled entry is a ';'-separated list of the name's forms; every form
					// becomes one line of the split file.
					List<String> all = new ArrayList<String>();
					for (String entry : splitNames) {
						for (String form : entry.split(";")) {
							all.add(form);
						}
					}
					splitNames = all.toArray(new String[all.size()]);
					FileManager.writeString(getSplitFilePath(), StringJoinUtil.join(splitNames, '\n'), true);
				} else {
					FileManager.writeString(getSplitFilePath(), "", true);
				}
				if (listener != null) {
					listener.onQueryResult(names, splitNames, true);
				}
			}
		}
	}

	/**
	 * 在后台线程上执行queryContacts；尚未处理的请求被新请求取代
	 */
	public void asyncQueryContacts(ContactQueryListener listener) {
		handler.removeMessages(1);
		handler.sendMessage(handler.obtainMessage(1, listener));
	}

	/**
	 * 上次读取时缓存的联系人名，没有缓存时返回null
	 */
	public String[] readCachedContactNames() {
		String names = FileManager.readString(getContactFilePath());
		if (TextUtils.isEmpty(names)) {
			return null;
		}
		return names.split("\n");
	}

	/**
	 * 按姓名查找联系人（手机联系人优先，没有时查SIM卡联系人）。同名只保留一组，没有号码的不返回。
	 */
	public ArrayList<ContactSet> getContactSetByNames(List<String> nameList) {
		synchronized (lock) {
			return contactUtil.mergeContactSets(contactUtil.queryContactSetsByName(nameList));
		}
	}

	/**
	 * 号码对应的联系人姓名；号码不在通讯录中（或无法读取通讯录）时返回号码本身，号码为空时返回null
	 */
	public String lookupContactName(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		String name = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			cursor = appContext.getContentResolver().query(uri,
					new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			ViaFlyLog.error("ContactManager", "lookupContactName " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return TextUtils.isEmpty(name) ? number : name;
	}

	/**
	 * 缓存联系人名的文件
	 */
	public static String getContactFilePath() {
		return "/data/data/com.iflytek.lockscreen" + File.separator + "contact.txt";
	}

	/**
	 * 缓存分词后联系人名的文件
	 */
	public static String getSplitFilePath() {
		return "/data/data/com.iflytek.lockscreen" + File.separator + "contact_split.txt";
	}

	class AsyncHandler extends Handler {
		AsyncHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				queryContacts((ContactQueryListener) msg.obj);
			}
		}
	}
}
