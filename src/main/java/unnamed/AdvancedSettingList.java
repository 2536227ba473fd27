package unnamed;

import java.util.List;

/**
 * The rows of the advanced settings list.
 */
public class AdvancedSettingList extends DataHolder<SettingItem> {

	public AdvancedSettingList(List<SettingItem> items) {
		super(items);
	}

}
