package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the backup password rows as SettingAdapter does, after BackupSettingState has marked the
 * row of the current main lock.
 */
public class BackupSettingAdapter extends SettingAdapter {

	private final BackupSettingState state;

	private BackupSettingAdapter(Context context, BackupSettingList items, BackupSettingState state) {
		super(context, items);
		this.state = state;
	}

	public static BackupSettingAdapter newInstance(Context context, BackupSettingList items,
			BackupSettingState state) {
		return new BackupSettingAdapter(context, items, state);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		state.apply((SettingItem) getItem(position));
		return super.getView(position, convertView, parent);
	}
}
