package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人数据读取：手机联系人（ContactsContract）与SIM卡联系人（icc/adn）
 */
public class ContactAccessor {

	private Context context;
	private ContactCallback callback;
	/**
	 * Number to number-type label, filled by queryContactSet for the numbers it found.
	 */
	private HashMap<String, String> numberTypeMap = new HashMap<String, String>();

	public ContactAccessor(Context context) {
		this.context = context;
	}

	public void setCallback(ContactCallback callback) {
		this.callback = callback;
	}

	/**
	 * 所有有电话号码的手机联系人，键为联系人ID，值为姓名。读取失败（如无权限）时返回null。
	 * 设置了回调时，以是否读取成功回调一次。
	 */
	public ConcurrentHashMap<String, String> getAllContactNames() {
		ConcurrentHashMap<String, String> result = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsConstants.CONTACTS_URI,
					ContactsConstants.CONTACT_PROJECTION, Contacts.HAS_PHONE_NUMBER + "=?",
					new String[] { "1" }, null);
			if (cursor != null) {
				result = new ConcurrentHashMap<String, String>();
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					String id = cursor.getString(1);
					// ConcurrentHashMap holds no nulls, so rows without a name or id are skipped.
					if (name != null && id != null) {
						result.put(id, name);
					}
				}
			}
		} catch (Exception e) {
			ViaFlyLog.error("ContactAccessor", "getAllContactNames " + e);
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (callback != null) {
			callback.onResult(result != null);
		}
		return result;
	}

	/**
	 * SIM卡联系人，键为号码，值为姓名。没有SIM卡联系人或读取失败时返回null。
	 */
	public ConcurrentHashMap<String, String> getSimContactInfo() {
		ConcurrentHashMap<String, String> result = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsConstants.SIM_ADN_URI,
					ContactsConstants.SIM_PROJECTION, null, null, null);
			if (cursor != null) {
				result = new ConcurrentHashMap<String, String>();
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					String number = cursor.getString(1);
					if (name != null && number != null) {
						result.put(number, name);
					}
				}
			}
		} catch (Exception e) {
			ViaFlyLog.error("ContactAccessor", "getSimContactInfo " + e);
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 姓名完全相同的手机联系人，每个联系人一组，组内为其不重复的号码。没有时返回空列表，不返回null。
	 */
	public ArrayList<ContactSet> queryContactSet(String name) {
		ArrayList<ContactSet> result = new ArrayList<ContactSet>();
		if (name == null) {
			return result;
		}
		// Keyed by contact id, in the order the provider returns the rows.
		LinkedHashMap<String, ContactSet> sets = new LinkedHashMap<String, ContactSet>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME, Phone.CONTACT_ID },
					Phone.DISPLAY_NAME + "=?", new String[] { name }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String number = cursor.getString(0);
					if (number == null || number.length() == 0) {
						continue;
					}
					int type = cursor.getInt(1);
					String contactId = cursor.getString(3);
					ContactSet set = sets.get(contactId);
					if (set == null) {
						set = new ContactSet(cursor.getString(2), null);
						sets.put(contactId, set);
					}
					if (!set.getNumbers().contains(number)) {
						set.getNumbers().add(number);
					}
					String typeLabel = String.valueOf(Phone.getTypeLabel(context.getResources(), type, ""));
					set.getNumberTypes().put(number, typeLabel);
					numberTypeMap.put(number, typeLabel);
				}
			}
		} catch (Exception e) {
			ViaFlyLog.error("ContactAccessor", "queryContactSet " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		result.addAll(sets.values());
		return result;
	}

	/**
	 * 能否读取手机联系人（查询不抛异常且返回了结果集）
	 */
	public boolean isContactAccessible() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsConstants.CONTACTS_URI,
					new String[] { Contacts._ID }, null, null, null);
			return cursor != null;
		} catch (Exception e) {
			ViaFlyLog.error("ContactAccessor", "isContactAccessible " + e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询到的号码及其类型（如“手机”“住宅”）
	 */
	public HashMap<String, String> getNumberTypeMap() {
		return numberTypeMap;
	}
}
