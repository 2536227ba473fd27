package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.wallpager.WallpaperCategoryActivity;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the wallpaper categories named in the online config (each item's "category"
 * attribute; RECOMMEND belongs to the recommend page and is left out). A cell shows the first
 * item's thumbnail and the name; a click opens WallpaperCategoryActivity on that category.
 */
public class WallpaperCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> names = new ArrayList<String>();
    private List<WallpaperItemInfo> covers = new ArrayList<WallpaperItemInfo>();

    public WallpaperCategoryAdapter(Context context) {
        this.context = context;
        refresh();
    }

    public void refresh() {
        names.clear();
        covers.clear();
        List<WallpaperItemInfo> all = ConfigDataHolder.getInstance(context).getItems();
        synchronized (all) {
            for (WallpaperItemInfo item : all) {
                String name = item.getCategory();
                if (name != null && !"RECOMMEND".equals(name) && !names.contains(name)) {
                    names.add(name);
                    covers.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void handleItemClick(View view, int position) {
        Intent intent = new Intent(context, WallpaperCategoryActivity.class);
        intent.putExtra("categoryName", names.get(position));
        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wallpager_gridview_item, null);
        }
        ImageTaskParam param = new ImageTaskParam();
        param.context = context;
        param.cacheEnabled = true;
        param.width = LayoutSizes.getCategoryColumnWidth();
        param.height = param.width;
        param.itemInfo = covers.get(position);
        ((ImageView) convertView.findViewById(R.id.wallpager_gridview_item_image))
                .setImageDrawable(ImageLoadTask.loadImage(param));
        ((TextView) convertView.findViewById(R.id.wallpager_gridview_item_txt))
                .setText(names.get(position));
        return convertView;
    }
}
