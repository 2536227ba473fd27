package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener of a settings list: hands a tapped entry and its position to the screen, while
 * the screen is attached. Titles, separators and blank rows take no clicks.
 */
public class HeaderListController implements AdapterView.OnItemClickListener {

    public interface ItemClickListener {
        void onItemClick(ListItem item, int position);
    }

    private final Fragment fragment;
    private final ItemClickListener listener;

    public HeaderListController(Fragment fragment, ItemClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null || !fragment.isAdded()) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ListItem)) {
            return;
        }
        ListItem listItem = (ListItem) item;
        ListItem.ItemType type = listItem.getType();
        if (type == ListItem.ItemType.TITLE || type == ListItem.ItemType.LINE
                || type == ListItem.ItemType.BLANK) {
            return;
        }
        listener.onItemClick(listItem, position);
    }
}
