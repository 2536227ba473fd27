package unnamed;

import android.view.View;

/**
 * Callback for an app removed from a slot of the selected row, and for a drag started on an item
 * view (dragAction 1 from the app grid, 2 from the selected row).
 */
public interface ItemListener {

    void onItemRemoved(int position);

    void onDragStart(View item, ItemView source, Object info, int dragAction);

}
