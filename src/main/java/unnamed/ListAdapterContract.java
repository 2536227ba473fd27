/*
 * Adapter operations the list code relies on: row count, item lookup, row view creation and a
 * click callback.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ListAdapterContract {
    public int getCount();
    
    public Object getItem(int position);
    
    public View getView(int position, View convertView, ViewGroup parent);
    
    public void setCallback(ListItemCallback callback);
}
