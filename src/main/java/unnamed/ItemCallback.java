/*
 * Callback asked for each item's span and whether it can be selected, and given the app list.
 */
package unnamed;

import java.util.List;

public interface ItemCallback {

    int resolveSpan(ItemView child, int position, int itemType, Object data);

    boolean isItemSelectable(ItemView child, int position, int itemType, Object data);

    void setItems(List<AppInfo> appsList);

}
