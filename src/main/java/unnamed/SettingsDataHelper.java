package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.iflytek.lockscreen.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the advanced settings and backup password lists, read from their header XML
 * (settings_advanced_headers, settings_backup_headers; the &lt;preference-headers&gt; form that
 * LockerBaseActivity.loadHeadersFromResource reads: id, title, resicon, intent class). Rows carry
 * id, title, icon and target only; what they show for the stored settings comes from
 * AdvancedSettingState and BackupSettingState.
 */
public class SettingsDataHelper {

	public static List<SettingItem> getAdvancedSettings(Context context) {
		return loadHeaders(context, R.xml.settings_advanced_headers);
	}

	/** None, digit code (EXTRA_FROM_WHERE 5) and pattern (6), as on the password settings. */
	public static List<SettingItem> getBackupCodeSettings(Context context) {
		List<SettingItem> items = loadHeaders(context, R.xml.settings_backup_headers);
		for (SettingItem item : items) {
			if (item.intent != null) {
				item.intent.putExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE",
						item.itemId == R.id.backup_digit_settings ? 5 : 6);
			}
		}
		return items;
	}

	private static List<SettingItem> loadHeaders(Context context, int xmlRes) {
		List<SettingItem> items = new ArrayList<SettingItem>();
		XmlResourceParser parser = context.getResources().getXml(xmlRes);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG || !"header".equals(parser.getName())) {
					continue;
				}
				TypedArray sa = context.getResources().obtainAttributes(attrs, R.styleable.preferenceHeaderAttrs);
				SettingItem item = SettingItem.create().setTitle(sa.getString(R.styleable.preferenceHeaderAttrs_title));
				item.itemId = sa.getResourceId(R.styleable.preferenceHeaderAttrs_id, -1);
				item.summaryResId = -1;
				item.switchRes = sa.getResourceId(R.styleable.preferenceHeaderAttrs_resicon, -1);
				String className = sa.getString(R.styleable.preferenceHeaderAttrs_intent);
				if (className != null) {
					item.intent = new Intent().setClassName(context, className);
				}
				sa.recycle();
				items.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException("Error parsing headers", e);
		} finally {
			parser.close();
		}
		return items;
	}
}
