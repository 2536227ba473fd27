package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the advanced rows as SettingAdapter does, after AdvancedSettingState has set each row's
 * tick from the stored settings.
 */
public class AdvancedSettingAdapter extends SettingAdapter {

	private final AdvancedSettingState state;

	private AdvancedSettingAdapter(Context context, AdvancedSettingList items, AdvancedSettingState state) {
		super(context, items);
		this.state = state;
	}

	public static AdvancedSettingAdapter newInstance(Context context, AdvancedSettingList items,
			AdvancedSettingState state) {
		return new AdvancedSettingAdapter(context, items, state);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		state.apply((SettingItem) getItem(position));
		return super.getView(position, convertView, parent);
	}
}
