package unnamed;

import java.util.List;

/**
 * The header list of a LockerBaseSettingActivity page, as its adapter reads it.
 */
public class HeaderSource extends DataHolder<SettingItem> {

	public HeaderSource(List<SettingItem> headers) {
		super(headers);
	}

}
