package unnamed;

import android.view.View;

/**
 * Callback for page selection and for binding data to an item view.
 */
public interface ItemListener {

    void onPageSelected(int pagePosition);

    void onItemBound(View item, ItemView child, Object data, int position);

}
