/*
 * Adapter over SoftListItem rows, built like the guide adapter. Each getView creates a
 * SoftListItemView sized by the item's own count, sets the item's order to position + 1, binds it
 * and attaches a debounced ItemClickListener. That listener records which button was pressed
 * before the click reaches the callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.permissionguide.view.SoftListItemView;

import java.util.List;

public class PermissionListAdapter extends BaseListAdapter {

    private Context context;

    private List<SoftListItem> permissions;
    
    private ListItemCallback callback;

    public PermissionListAdapter(Context context, List<SoftListItem> lPermissions) {
        permissions = lPermissions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return permissions == null ? 0 : permissions.size();
    }

    @Override
    public Object getItem(int position) {
        return getPermission(position);
    }
    
    public SoftListItem getPermission(int position) {
        SoftListItem item = null;
        // With a null list every position yields null; isValidPosition would also fail then, since
        // getCount returns 0.
        if (permissions != null) {
            if (isValidPosition(position)) {
                item = permissions.get(position);
            } 
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is built each time; out-of-range positions yield
        // null.
        SoftListItemView itemView = null;
        
        SoftListItem itemData = getPermission(position);
        if (itemData != null) {
            itemView = new SoftListItemView(context, itemData.getCount());
            itemData.setOrder(position+1);
            itemView.bindItem(itemData);
            itemView.setButtonClickListener(new ItemClickListener(position));
        } 
        return itemView;
    }
    
    @Override
    protected void onItemClick(Object data) {
        // Without a callback the click is dropped.
        if (callback != null) {
            callback.onItemClick(data);
        }
    }
    
    @Override
    public void setCallback(ListItemCallback callback){
        this.callback = callback;
    }
    
}
