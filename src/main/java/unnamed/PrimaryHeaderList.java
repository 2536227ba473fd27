/*
 * Holds SettingItem rows for a settings list, adding nothing to DataHolder.
 */
package unnamed;

import java.util.List;

public class PrimaryHeaderList extends DataHolder<SettingItem>{

	public PrimaryHeaderList(List<SettingItem> items) {
		super(items);
	}

}
