package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a click on a row of a settings list, given the row's view: the row's SettingItem is the
 * item its list shows at the row's position.
 */
public abstract class SettingItemClickHandler {

	public void handleItemClick(View view) {
		if (!(view.getParent() instanceof AdapterView)) {
			return;
		}
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		if (position == AdapterView.INVALID_POSITION) {
			return;
		}
		onItemClick(view.getContext(), (SettingItem) list.getItemAtPosition(position));
	}

	protected abstract void onItemClick(Context context, SettingItem item);
}
