package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.permissionguide.init.PermissionInitContentItemView;

import java.util.List;

/**
 * Rows of the first-run permission steps (PermissionInitContentView): one numbered
 * PermissionInitContentItemView per GuideItem. A click on a row goes to the callback with the row's
 * GuideItem.
 */
public class GuideItemAdapter extends BaseListAdapter {

    private List<GuideItem> guideItems;

    private ListItemCallback callback;

    public GuideItemAdapter(List<GuideItem> guideItems) {
        this.guideItems = guideItems;
    }

    @Override
    public int getCount() {
        return guideItems == null ? 0 : guideItems.size();
    }

    @Override
    public Object getItem(int position) {
        return isValidPosition(position) ? guideItems.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuideItem item = (GuideItem) getItem(position);
        if (item == null) {
            return null;
        }
        PermissionInitContentItemView itemView = new PermissionInitContentItemView(parent.getContext());
        itemView.setOrder(item.getOrder());
        itemView.setMainDes(item.getMainDes());
        itemView.setSubDes(item.getSubDes());
        if (item.isSetted()) {
            itemView.setSetted(true);
        }
        itemView.setOnClickListener(new ItemClickListener(position));
        return itemView;
    }

    @Override
    protected void onItemClick(Object data) {
        if (callback != null) {
            callback.onItemClick(data);
        }
    }

    @Override
    public void setCallback(ListItemCallback callback) {
        this.callback = callback;
    }
}
