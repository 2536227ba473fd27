/*
 * A DataHolder typed to SettingItem that passes the list straight to its superclass.
 */
package unnamed;

import java.util.List;

/**
 * 配置项的adapter
 * 
 * 
 */
public class SettingItemAdapter extends DataHolder<SettingItem> {

	public SettingItemAdapter(List<SettingItem> dataList) {
		super(dataList);
	}

}
