/*
 * Contract for item containers: add child items, enable or disable a child view, and take an app
 * list.
 */
package unnamed;

import android.view.View;

import java.util.List;

public interface ItemView {

    void addChild(ItemView child);

    void setItemEnabled(View child, boolean enabled);

    void setItems(List<AppInfo> appsList);

}
