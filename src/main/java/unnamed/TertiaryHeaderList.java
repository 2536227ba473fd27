/*
 * Holds SettingItem rows for a settings list, adding nothing to DataHolder.
 */
package unnamed;

import java.util.List;

public class TertiaryHeaderList extends DataHolder<SettingItem>{

	public TertiaryHeaderList(List<SettingItem> items) {
		super(items);
	}

}
