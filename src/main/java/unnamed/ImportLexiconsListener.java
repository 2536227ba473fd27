/*
 * Receives contact and app name lists from query callbacks and loads them into the recognizer's
 * lexicon under "contact" or "apps", preferring split names when present. For contacts it also
 * caches the names, resets the upload flag when the list changed, logs the names and starts a
 * contact upload. The static feedBackLoadContactsResult stores the load outcome in preferences and
 * broadcasts it.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;

/**
 * 联系人、应用查询结果监听
 * 
 * <p>
 * 主要完成以下功能：
 * </p>
 * <ul>
 * <li>将联系人名、应用名导入听写词表</li>
 * </ul>
 */
public class ImportLexiconsListener implements
		AppManager.ContactQueryListener,
		ContactManager.ContactQueryListener {

	private ImportLexiconsListener() {
	}

	/**
	 * Created on the first getInstance call and reused on later calls.
	 */
	private static ImportLexiconsListener instance;

	public static ImportLexiconsListener getInstance() {
		if (instance == null) {
			instance = new ImportLexiconsListener();
		}
		return instance;
	}

	@Override
	public void onQueryResult(String[] contactNames, String[] contactSplitNames,
			boolean changeFlag) {
		System.out.println("LockScreenApp | onContactQueryFinish() "
				+ "contactNames are " + contactNames + "; "
				+ "splitNames are " + contactSplitNames + "; "
				+ "changeFlag is " + changeFlag);
		RecognizeEngineProxy recognizerProxy = RecognizeEngineProxy
				.getInstance();
		final String type = "contact";
		// Split names win when present; otherwise the original names are passed on, even when they
		// are null.
		if (contactSplitNames != null) {
			ViaFlyLog.debug("ImportLexicons",
					"update aitalk Lexicon by splited contact names");
			recognizerProxy.addLexicon(type, contactSplitNames, changeFlag);
		} else {
			ViaFlyLog.debug("ImportLexicons",
					"update aitalk Lexicon by original contact names");
			recognizerProxy.addLexicon(type, contactNames, changeFlag);
		}

		// Only a changed list resets the upload flag, but the names are cached on every result,
		// null included.
		if (changeFlag) {
			MscManager.getInstance().resetUploadFlag();
		}
		MscManager.getInstance().setCacheNames(contactNames);

		// 每50个联系人名输出一行日志
		if (contactNames != null) {
			// j advances only inside the inner loop, so each outer pass logs up to 50 names; 120
			// names give lines of 50, 50 and 20.
			for (int j = 0; j < contactNames.length;) {
				StringBuilder allName = new StringBuilder();
				int runCount = 50;
				while (runCount-- > 0 && j < contactNames.length) {
					allName.append('[');
					allName.append(contactNames[j]);
					allName.append(']');
					j++;
				}
				allName.append("end");
				ViaFlyLog.debug("ImportLexicons", "upload contact list: "
						+ allName);
			}
		}
		ViaFlyLog.debug("ImportLexicons", "upload contact list ,all shown");
		// The contacts go to the cloud after every result, including when contactNames is null.
		MscManager.getInstance().uploadContact(
				MscManager.UploadEntry.CONTACT_CHANGE);
	}

	@Override
	public void onAppQueryFinish(String[] names, String[] spliteList, boolean changeFlag) {
		System.out.println("ImportLexiconsListener | onAppQueryFinish() "
				+ "names are " + names + "; " + "changeFlag is " + changeFlag);
		RecognizeEngineProxy recognizerProxy = RecognizeEngineProxy
				.getInstance();
		final String type = "apps";
		// Unlike the contact path, nothing is loaded when both lists are null.
		if (spliteList != null) {
			ViaFlyLog.debug("ImportLexicons",
					"update aitalk Lexicon by splited app names");
			ViaFlyLog.info("ImportLexicons", "app names : "
					+ Arrays.asList(spliteList));
			recognizerProxy.addLexicon(type, spliteList, changeFlag);
		} else if (names != null) {
			ViaFlyLog.debug("ImportLexicons",
					"update aitalk Lexicon by app names");
			ViaFlyLog.info("ImportLexicons", "app names : "
					+ Arrays.asList(names));
			recognizerProxy.addLexicon(type, names, changeFlag);
		}
	}

	/**
	 * 联系人获取结果反馈
	 * 
	 * <p>
	 * 主要进行：
	 * <ul>
	 * <li>将加载联系人结果本地保存</li>
	 * <li>将加载联系人结果以广播通知</li>
	 * </ul>
	 * </p>
	 * 
	 * @param context
	 *            用于发送广播的上下文
	 * @param ret
	 *            加载联系人是否成功
	 */

	public static void feedBackLoadContactsResult(Context context, boolean ret) {
		// Both flags become true only when this load succeeded and the phone-contacts success flag
		// is already set; any other combination clears both.
		boolean isPhoneSuccess = LockerHelper.BasePrefs.getBooleanSetting("load_phone_contacts_success");
		if (ret && isPhoneSuccess) {
			LockerHelper.BasePrefs.setBooleanSetting("virgin_load_phone_contacts", true);
			LockerHelper.BasePrefs.setBooleanSetting("virgin_wifi_call_setting", true);
		} else {
			LockerHelper.BasePrefs.setBooleanSetting("virgin_load_phone_contacts", false);
			LockerHelper.BasePrefs.setBooleanSetting("virgin_wifi_call_setting", false);
		}

		ViaFlyLog.info("ImportLexicons", "feedBackLoadContactsRet : " + ret);
		// The broadcast goes out whatever the outcome, with ret as its result extra.
		BroadcastSender.getInstance(context).sendActionWithExtra("com.iflytek.lockscreen.ACTION_LOAD_CONTACTS",
				"com.iflytek.lockscreen.LOAD_CONTACTS_RESULT", ret);
	}
}
