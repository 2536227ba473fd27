/*
 * A listener for list items that takes key events and clicks by position, without the row id that
 * AdapterView's own click listener passes.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

public interface OnItemKeyListener {
	boolean onKey(int keyCode, KeyEvent event);

	void onItemClick(AdapterView<?> parent, View view, int position);
}
