/*
 * Feeds the grid of local wallpapers: an add entry that opens the gallery, the desktop wallpaper
 * entry and saved images, with a mark on the selected item and a delete area on deletable ones.
 * Items come from the local data holder, and its onDataChanged callback posts a message that
 * reloads the list on the adapter's thread. A click selects a wallpaper through WallpaperImagePool
 * and tells the lock screen service. Lifting a finger on a delete area opens a delete dialog. The
 * selected item's index is kept in a preference that getView, deleteItem and the image pool read
 * or write, and release must run when the grid is done.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.wallpager.dialog.WallpaperDeleteDialog;
import com.iflytek.lockscreen.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * GridView adapter for the selectable wallpapers
 */
public class WallpaperAdapter extends BaseAdapter implements DataHolder2.Observer2 {
    private LayoutInflater inflater;
    private List<WallpaperItemInfo> items;

    /**
     * Delete area size and anchoring, computed once in computeSizes and shared by every row.
     */
    private RelativeLayout.LayoutParams deleteAreaParams;

    private RelativeLayout.LayoutParams imageLayoutParams;

    private AbsListView.LayoutParams itemLayoutParams;

    private Context context;

    private int itemWidth;
    private int itemHeight;

    private AdapterHandler handler;

    /**
     * 更换壁纸：打开图库选一张图片，结果以请求码2回到调用的Activity（注册口令界面据此换背景）。
     */
    public static void showWallpaperTips(Context context) {
        // The context must be an Activity, because it is cast to start the picker for a result; a
        // device without a picker shows a short toast instead.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            ((Activity) context).startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "图库跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    public WallpaperAdapter(Context context) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Bound to the constructing thread's Looper; its weak reference lets a discarded adapter
        // be collected while messages are still waiting.
        handler = new AdapterHandler(new WeakReference<WallpaperAdapter>(this));

        loadItems(context);

        computeSizes();
    }

    private void loadItems(Context context) {
        // Takes the holder's list and registers for change callbacks; refresh and the handler
        // later replace this reference with a fresh getItems result.
        items = LocalDataHolder.getInstance(context).getItems();
        LocalDataHolder.getInstance(context).setObserver(this);
    }

    /**
     * Uses the same thumbnail geometry as the online grid, plus a delete area in the bottom-right
     * corner a quarter of the thumbnail wide and a seventh of it tall: for a 302 by 536 thumbnail
     * that is (int) 75.5 = 75 by 536 / 7 = 76.
     */
    private void computeSizes() {
        int screenWidth = LockerHelper2.getScreenShortSide();
        int screenHeight = LockerHelper2.getScreenLongSide();

        itemWidth = (int) (screenWidth * 0.28);
        itemHeight = (int) (itemWidth * 1.0f * screenHeight / screenWidth);
        ViaFlyLog.debug("WallpagerAdapter", "thumbnail : " + itemWidth + " , " + itemHeight);

        int deleteAreaWidth = (int) (itemWidth * 0.25);
        int deleteAreaHeight = itemHeight / 7;
        deleteAreaParams = new RelativeLayout.LayoutParams(deleteAreaWidth, deleteAreaHeight);
        deleteAreaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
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

    /**
     * Removes the row at pos from the holder, evicts its cached thumbnail and deletes its
     * thumbnail and original files. The item is read before removeItem because its paths are
     * needed afterwards. The stored selected index is shifted so it still points at the same item:
     * with index 5 selected, deleting row 2 stores 4, while deleting row 5 or a later one leaves
     * it unchanged.
     */
    public void deleteItem(int pos) {
        ViaFlyLog.debug("WallpagerAdapter", "delete occur ! pos " + pos);
        WallpaperItemInfo oldItemInfo = items.get(pos);
        LocalDataHolder.getInstance(context).removeItem(pos);
        BitmapCacheManager.getInstance().removeBitmap(oldItemInfo.getThumbnailPath());
        int oldIndex = LockerHelper.JumpPrefs.getIntSetting("selected_wallpager_index");
        if (pos < oldIndex) {
            --oldIndex;
            LockerHelper.JumpPrefs.setIntSetting("selected_wallpager_index", oldIndex);
        }

        // Files are removed after the list change; empty paths and files already gone are skipped,
        // and the result of delete is not checked.
        if (!TextUtils.isEmpty(oldItemInfo.getThumbnailPath())) {
            File thumbNailFile = new File(oldItemInfo.getThumbnailPath());
            if (thumbNailFile.exists()) {
                thumbNailFile.delete();
            }
        }

        String originalPath = oldItemInfo.getOriginalPath();
        if (!TextUtils.isEmpty(originalPath)) {
            File originalFile = new File(originalPath);
            if (originalFile.exists()) {
                originalFile.delete();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.wallpager_gridview_item, null);
            holder.thumbImage = (ImageView) convertView
                    .findViewById(R.id.wallpager_gridview_item_image);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.wallpager_gridview_item_select);
            holder.deleteArea = (RelativeLayout) convertView
                    .findViewById(R.id.wallpager_gridview_item_delete_area);
            holder.deleteIcon = (ImageView) convertView
                    .findViewById(R.id.wallpager_gridview_item_delete_img);
            holder.label = (TextView) convertView
                    .findViewById(R.id.wallpager_gridview_item_txt);

            holder.thumbImage.setLayoutParams(imageLayoutParams);
            convertView.setLayoutParams(itemLayoutParams);
            holder.deleteArea.setLayoutParams(deleteAreaParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViaFlyLog.debug("WallpagerAdapter", "mainView : " + holder.thumbImage.hashCode()
                + " Pos : " + position + " parent child count " + parent.getChildCount());

        // Recycled rows carry the previous item's state, so every optional mark is reset here and
        // set again only when this item needs it; a fresh DeleteTouchListener binds the current
        // position.
        holder.thumbImage.setImageDrawable(null);
        holder.thumbImage.setBackgroundResource(0);
        holder.selectIcon.setImageDrawable(null);
        holder.deleteArea.setVisibility(View.GONE);
        holder.deleteArea.setOnTouchListener(new DeleteTouchListener(position));
        holder.label.setVisibility(View.GONE);
        WallpaperItemInfo itemInfo = items.get(position);
        if (itemInfo.isSelected()) {
            holder.selectIcon.setImageResource(R.drawable.wallpager_select_icon);
            // Binding the selected row also writes its position to the selected-index preference,
            // so the stored index follows the holder's selected flag whenever that row is drawn.
            LockerHelper.JumpPrefs.setIntSetting("selected_wallpager_index", position);
        }

        if (itemInfo.isCanDeleted()) {
            holder.deleteArea.setVisibility(View.VISIBLE);
        }

        // Only rows of the desktop wallpaper type show the label.
        if (itemInfo.getImgType() == ImageType.WALLPAPER) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText("桌面壁纸");
        }

        ImageTaskParam param = new ImageTaskParam();
        param.context = context;
        param.cacheEnabled = true;
        param.width = itemWidth;
        param.height = itemHeight;
        param.itemInfo = itemInfo;
        Drawable db = ImageLoadTask.loadImage(param);

        // The add entry shows its icon centred as the image, while its loaded drawable still goes
        // to the background like every other row.
        if (itemInfo.getImgType() == ImageType.ADD) {
            holder.thumbImage.setScaleType(ScaleType.CENTER);
            holder.thumbImage.setImageResource(R.drawable.wallpager_add_icon);
        } else {
            holder.thumbImage.setScaleType(ScaleType.FIT_XY);
        }
        holder.thumbImage.setBackgroundDrawable(db);
        return convertView;
    }

    /**
     * Acts only when the context is an Activity. The position travels as "delete_pos" with request
     * code 3. Other contexts are ignored silently.
     */
    private static void startDeleteDialog(Context context, int position) {
        if (null == context) {
            ViaFlyLog.debug("WallpagerAdapter", "startDeleteDialog");
            return;
        }

        if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.setClass(context, WallpaperDeleteDialog.class);
            // If the dialog activity is already in the task, the activities above it are cleared,
            // and because it is single-top it receives the new intent instead of a second instance
            // starting.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("delete_pos", position);
            ((Activity) context).startActivityForResult(intent,
                    3);
            TimeStatUtil.markStart();
            TimeStatUtil.logElapsed("start WallpaperDeleteDialog");
        }
    }

    @Override
    public void onDataChanged() {
        // Posts message 1 so the list reload and notifyDataSetChanged run on the handler's thread,
        // whichever thread the holder calls from.
        handler.sendEmptyMessage(1);
    }

    /**
     * Reloads the holder's list and notifies the grid directly, so it belongs on the adapter's own
     * thread.
     */
    public void refresh() {
        items = LocalDataHolder.getInstance(context).getItems();
        notifyDataSetChanged();
    }

    /**
     * The add entry opens the gallery (the picked image comes back to the activity as request 2);
     * another available image becomes the wallpaper and the lock screen is told.
     */
    public void handleItemClick(View view, int position) {
        WallpaperItemInfo info = items.get(position);
        // Order matters in this condition: a selected row does nothing, and availability is
        // checked before selectWallpaper because that call changes stored selection state before
        // it knows whether the image can be loaded.
        if (ImageType.ADD.equals(info.getImgType())) {
            showWallpaperTips(context);
        } else if (!info.isSelected()
                && WallpaperImagePool.getInstance(context).isWallpaperAvailable(info)
                && WallpaperImagePool.getInstance(context).selectWallpaper(info, position)) {
            // Only a successful selection tells the lock screen service and redraws the grid,
            // which moves the check mark.
            LockerServiceHelper.updateWallpaper(context);
            notifyDataSetChanged();
        }
    }

    /**
     * Stops queued reloads, unregisters from the holder, then trims the shared bitmap cache.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        LocalDataHolder.getInstance(context).removeObserver(this);
        releaseSelectedBitmap();
    }

    /**
     * Empties the shared bitmap cache, which the grid's thumbnails may have filled, but keeps the
     * bitmap stored under the selected wallpaper's path; that reference is fetched before clear so
     * it can be put back. With no selected path stored, the cache is left as it is.
     */
    private void releaseSelectedBitmap() {
        String selectedStr = LockerHelper.JumpPrefs.getStringSetting("selected_wallpager");
        if (!TextUtils.isEmpty(selectedStr)) {
            BitmapCache imagePool = BitmapCacheManager.getInstance();
            Bitmap selectedBitmap = imagePool.getBitmap(selectedStr);
            imagePool.clear();
            // 清空缓存后把已设置壁纸重新缓存起来
            if (null != selectedBitmap) {
                imagePool.putBitmap(selectedStr, selectedBitmap);
            }
        }
    }

    public static class ViewHolder {
        public ImageView thumbImage;
        public ImageView selectIcon;
        public ImageView deleteIcon;
        public RelativeLayout deleteArea;
        public TextView label;
    }

    static class AdapterHandler extends Handler {
        private WeakReference<WallpaperAdapter> adapterRef;

        public AdapterHandler(WeakReference<WallpaperAdapter> weakAdapter) {
            adapterRef = weakAdapter;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignored once the adapter is collected; message 1 reloads the list from the holder
            // and redraws the grid, the same work refresh does.
            WallpaperAdapter outter = adapterRef.get();
            if (outter != null) {
                switch (msg.what) {
                    case 1:
                        outter.items = null;
                        outter.items = LocalDataHolder.getInstance(outter.context).getItems();
                        ViaFlyLog.debug("WallpagerAdapter", "notifyDataSetChangeds");
                        outter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * Captures the position of the row it was bound to; getView creates a new one on every bind,
     * so recycled rows never keep an old position.
     */
    static class DeleteTouchListener implements View.OnTouchListener {

        private int position = -1;

        public DeleteTouchListener(int pos) {
            position = pos;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every action returns true, including actions not listed, so the whole gesture stays
            // with the delete area and the dialog opens on ACTION_UP.
            boolean consumed = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TimeStatUtil.logElapsed("onTouch action down");
                    consumed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    TimeStatUtil.logElapsed("onTouch action up");
                    startDeleteDialog(v.getContext(), position);
                    consumed = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    TimeStatUtil.logElapsed("onTouch action cancel");
                    consumed = true;
                    break;
            }

            return consumed;
        }

    }
}
