/*
 * Feeds a grid of downloadable wallpapers. Each row shows a cached thumbnail, a download icon
 * while the original file is absent from disk, and a progress bar once a download has been
 * started. The item list is a filtered copy of the config holder's list, rebuilt by refresh. The
 * holder calls onDataChanged, which posts a message that the adapter's handler turns into refresh
 * on the thread that built the adapter. A click either applies the downloaded original or starts
 * its download. release has to be called when the grid goes away, so the holder stops calling back
 * and pending refreshes are dropped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iflytek.lockscreen.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * GridView adapter for online wallpapers
 */
public class OnlineWallpaperAdapter extends BaseAdapter implements DataHolder2.Observer2 {
    private LayoutInflater inflater;
    /**
     * Snapshot rebuilt by refresh; getView, getItem and handleItemClick index into it with grid
     * positions, so it is only replaced together with notifyDataSetChanged.
     */
    private List<WallpaperItemInfo> items;

    /**
     * Shared by every row: the image gets the fixed thumbnail size, while the row keeps the same
     * width but wraps its height.
     */
    private RelativeLayout.LayoutParams imageLayoutParams;

    private AbsListView.LayoutParams itemLayoutParams;

    private Context context;

    private int itemWidth;
    private int itemHeight;

    /**
     * Created on the constructing thread, so the refreshes it posts run there; release clears it.
     */
    private AdapterHandler handler;

    /** The config's category this grid shows; null shows every item. */
    private String category;

    /**
     * Chaining to the one-argument constructor already runs refresh while category is still null,
     * which lists every item; the second refresh applies the category filter.
     */
    public OnlineWallpaperAdapter(Context context, String category) {
        this(context);
        this.category = category;
        refresh();
    }

    public OnlineWallpaperAdapter(Context context) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The handler holds the adapter weakly, so queued messages don't keep a discarded adapter
        // alive; Handler's no-argument constructor binds it to the current thread's Looper.
        handler = new AdapterHandler(new WeakReference<OnlineWallpaperAdapter>(this));

        loadItems(context);

        computeSizes();
    }

    /**
     * The first load comes before registering, and later holder changes arrive through
     * onDataChanged.
     */
    private void loadItems(Context context) {
        refresh();
        ConfigDataHolder.getInstance(context).setObserver(this);
    }

    /**
     * Thumbnails take 28% of the short screen side and keep the screen's aspect ratio: on a 1080
     * by 1920 screen the width is (int) 302.4 = 302 and the height is (int) (302 × 1920 / 1080) =
     * 536.
     */
    private void computeSizes() {
        int screenWidth = LockerHelper2.getScreenShortSide();
        int screenHeight = LockerHelper2.getScreenLongSide();

        itemWidth = (int) (screenWidth * 0.28);
        itemHeight = (int) (itemWidth * 1.0f * screenHeight / screenWidth);
        ViaFlyLog.debug("OnLinepagerAdapter", "thumbnail : " + itemWidth + " , " + itemHeight);

        itemLayoutParams = new AbsListView.LayoutParams(itemWidth,
                AbsListView.LayoutParams.WRAP_CONTENT);
        imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth,
                itemHeight);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.online_gridview_item,
                    null);
            holder.thumbImage = (ImageView) convertView
                    .findViewById(R.id.online_gridview_item_image);
            holder.thumbImage.setLayoutParams(imageLayoutParams);
            holder.downloadIcon = (ImageView) convertView
                    .findViewById(R.id.online_download_img);
            holder.downloadProgress = (ProgressBar) convertView
                    .findViewById(R.id.online_download_progress);
            convertView.setLayoutParams(itemLayoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViaFlyLog.debug("OnLinepagerAdapter", "mainView : " + holder.thumbImage.hashCode()
                + " Pos : " + position + " parent child count " + parent.getChildCount());

        // Rows are recycled, so the previous item's image and background are cleared before this
        // item's drawable is set.
        holder.thumbImage.setImageDrawable(null);
        holder.thumbImage.setBackgroundResource(0);

        WallpaperItemInfo itemInfo = items.get(position);
        ImageTaskParam param = new ImageTaskParam();
        param.context = context;
        param.cacheEnabled = true;
        param.width = itemWidth;
        param.height = itemHeight;
        param.itemInfo = itemInfo;
        // The drawable becomes the row background, loaded with caching at the thumbnail size
        // computed above.
        Drawable db = ImageLoadTask.loadImage(param);

        holder.thumbImage.setScaleType(ScaleType.FIT_XY);
        holder.thumbImage.setBackgroundDrawable(db);
        String originalpath = itemInfo.getOriginalPath();
        // The download icon follows disk state at bind time and hides once the original file
        // exists at its path.
        if (fileExists(originalpath)) {
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }

        // In this grid the canDeleted flag marks a started download: handleItemClick sets it
        // before downloading, and here it shows the progress bar.
        if (itemInfo.isCanDeleted()) {
            holder.downloadProgress.setVisibility(View.VISIBLE);
        } else {
            holder.downloadProgress.setVisibility(View.GONE);
        }

        return convertView;
    }

    /** Reads the holder's list again, keeping only the items of this grid's category. */
    public void refresh() {
        // The holder's list object is locked while copying, which keeps the loop consistent with
        // any writer that synchronizes on the same list; the copy then replaces items in one
        // assignment.
        List<WallpaperItemInfo> all = ConfigDataHolder.getInstance(context).getItems();
        List<WallpaperItemInfo> shown = new ArrayList<WallpaperItemInfo>();
        synchronized (all) {
            for (WallpaperItemInfo item : all) {
                // A null category keeps everything; otherwise equals is called on the category, so
                // an item whose category is null is simply skipped.
                if (category == null || category.equals(item.getCategory())) {
                    shown.add(item);
                }
            }
        }
        items = shown;
        notifyDataSetChanged();
    }

    /**
     * An original already here becomes the wallpaper at once; otherwise its download starts (the
     * progress shows meanwhile) and OnlineWallpaperManager applies it when it arrives.
     */
    public void handleItemClick(View view, int position) {
        WallpaperItemInfo info = items.get(position);
        if (fileExists(info.getOriginalPath())) {
            // The picked-image handler receives a file Uri for the original, in the form a picker
            // result would take.
            ImagePickerManager.getInstance(context).handleResult(
                    new Intent().setData(Uri.fromFile(new File(info.getOriginalPath()))));
        } else {
            // The flag is set and the grid redrawn before the download call, so the progress bar
            // appears at once.
            info.setCanDeleted(true);
            notifyDataSetChanged();
            OnlineWallpaperManager.getInstance(context).downloadOriginal(info.getOriginalName());
        }
    }

    /**
     * Null or empty paths count as missing and never reach File.
     */
    private boolean fileExists(String path) {
        boolean flag = false;

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                flag = true;
            }
        }

        return flag;
    }


    @Override
    public void onDataChanged() {
        // The holder may call back from another thread; posting message 1 moves refresh to the
        // handler's thread, where notifyDataSetChanged runs.
        handler.sendEmptyMessage(1);
    }

    /**
     * Call when the grid is discarded: queued refreshes are dropped, the handler reference is
     * cleared and the holder stops notifying this adapter.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ConfigDataHolder.getInstance(context).removeObserver(this);
    }

    static class ViewHolder {
        ImageView thumbImage;
        ImageView downloadIcon;
        ProgressBar downloadProgress;
    }

    static class AdapterHandler extends Handler {
        private WeakReference<OnlineWallpaperAdapter> adapterRef;

        public AdapterHandler(WeakReference<OnlineWallpaperAdapter> weakAdapter) {
            adapterRef = weakAdapter;
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected adapter means the message is ignored; only what 1, the refresh request,
            // is handled.
            OnlineWallpaperAdapter outter = adapterRef.get();
            if (outter != null) {
                switch (msg.what) {
                    case 1:
                        ViaFlyLog.debug("OnLinepagerAdapter", "notifyDataSetChangeds");
                        outter.refresh();
                        break;
                }
            }
        }
    }
}
