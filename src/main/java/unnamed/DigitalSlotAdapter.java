/*
 * getView ignores convertView and returns the view each DigitSlot already holds, so the list shows
 * the slots' own prebuilt views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DigitalSlotAdapter extends ItemListAdapter<DigitSlot> {
	
	public DigitalSlotAdapter(Context context, List<DigitSlot> list,
			int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DigitSlot digitalSlot = get(position);
		return digitalSlot.getView();
	}
}
