/*
 * Adapter over a list of GuideItem rows. getView builds a fresh GuideItemView per call, binds the
 * item and attaches a debounced ItemClickListener. Clicks then go to an optional ListItemCallback
 * set through setCallback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.permissionguide.view.GuideItemView;

import java.util.List;

public class GuideListAdapter extends BaseListAdapter{
    
    private Context context;

    private List<GuideItem> guideList;
    
    private ListItemCallback callback;
    
    public GuideListAdapter(Context context, List<GuideItem> guideList){
        this.context = context;
        this.guideList = guideList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getGuideItem and getView return null for any position.
        return guideList == null ? 0 : guideList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGuideItem(position);
    }
    
    public GuideItem getGuideItem(int position) {
        GuideItem item = null;
        if (isValidPosition(position)) {
            item = guideList.get(position);
        } 
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: a new view is built on every call, and null is returned for
        // an out-of-range position.
        GuideItemView itemView = null;
        
        GuideItem itemData = getGuideItem(position);
        if (itemData != null) {
            itemData.setOrder(position+1);
            itemView = new GuideItemView(context, getCount());
            itemView.bindItem(itemData);
            itemView.setButtonClickListener(new ItemClickListener(position));
            boolean isSetted = itemData.isSetted();
            // Rows already set get their button relabelled with a fixed text, with false passed as
            // the second argument.
            if (isSetted) {
                itemView.setButtonState("\u5df2\u8bbe\u7f6e", false);
            }
        } 
        return itemView;
    }
    
    @Override
    protected void onItemClick(Object data) {
        // With no callback set, the click is dropped after debouncing.
        if (callback != null) {
            callback.onItemClick(data);
        }
    }
    
    @Override
    public void setCallback(ListItemCallback callback){
        this.callback = callback;
    }
    
}
