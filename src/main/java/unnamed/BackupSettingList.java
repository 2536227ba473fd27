package unnamed;

import java.util.List;

/**
 * The rows of the backup password list; update replaces them in place, so the adapter built on
 * this list shows the new rows after notifyDataSetChanged.
 */
public class BackupSettingList extends DataHolder<SettingItem> {

	public BackupSettingList(List<SettingItem> items) {
		super(items);
	}

	public void update(List<SettingItem> items) {
		synchronized (list) {
			list.clear();
			list.addAll(items);
		}
	}

}
