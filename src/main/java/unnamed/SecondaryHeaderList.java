/*
 * Holds SettingItem rows for a settings list, adding nothing to DataHolder.
 */
package unnamed;

import java.util.List;

public class SecondaryHeaderList extends DataHolder<SettingItem> {

	public SecondaryHeaderList(List<SettingItem> items) {
		super(items);
	}

}
