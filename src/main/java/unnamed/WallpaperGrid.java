/*
 * Handles taps on the local wallpaper grid. Tapping an ordinary item other than the saved selected
 * index first checks that the image still exists. It then updates the select and delete markers on
 * the tapped and previous cells directly, and asks WallpaperImagePool to apply the image,
 * notifying the WallpaperGridListener only when the pool reports a change. Tapping the add item
 * opens the system image picker through the hosting activity, and the result returns under
 * REQUEST_PICK_IMAGE. init must run first to create the adapter, and release clears it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.wallpager.WallpaperSelectActivity;
import com.iflytek.lockscreen.R;

/**
 * 壁纸列表
 */
public class WallpaperGrid implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private WallpaperAdapter adapter;
	private WallpaperGridListener listener;
	private int selectedPosition = -1;// 用以作标记，当前选中的图片位置
	private static int clickIntervalMs = 500;// Item点击间隔500ms
	private long lastClickTime;// 上一次点击时间
	private Context context;
	private View rootView;

	public WallpaperGrid(View rootView, Context context) {
		this.context = context;
		this.rootView = rootView;
	}

	public void init() {
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new WallpaperAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TimeStatUtil.logElapsed("onItemClick clicked ~~~");
		selectedPosition = position;
		long currentTime = System.currentTimeMillis();
		// 限定间隔时间响应点击事件
		if (isValidPosition(position)
				&& ((currentTime - lastClickTime) > clickIntervalMs)) {
			lastClickTime = System.currentTimeMillis();
			// The previous selection is read from saved settings, not from selectedPosition.
			int lastSelectedIndex = LockerHelper.BasePrefs
					.getIntSetting("selected_wallpager_index");
			// getChildAt counts only visible children, so the stored adapter index is shifted by
			// the first visible position; for example, saved index 10 with first visible 6 gives
			// child 4.
			int firstVisibleIndex = parent.getFirstVisiblePosition();
			// 上次选中项在当前可见子视图中的位置
			int lastIndex = lastSelectedIndex - firstVisibleIndex;

			WallpaperItemInfo info = (WallpaperItemInfo) adapter
					.getItem(position);
			// Tapping the already selected item skips all handling, and the add item is handled in
			// the branch below.
			if (position != lastSelectedIndex
					&& !ImageType.ADD.equals(info.getImgType())) {

				// 检查是否图片已被删除或不存在
				if (!WallpaperImagePool.getInstance(context)
						.isWallpaperAvailable(info)) {
					Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
					return;
				}

				// 设置当前图片得的选中状态
				WallpaperAdapter.ViewHolder holder = (WallpaperAdapter.ViewHolder) view.getTag();
				holder.deleteArea.setVisibility(View.GONE);
				holder.selectIcon
						.setImageResource(R.drawable.wallpager_select_icon);

				// 重置上次图片的状态
				if (parent.getChildAt(lastIndex) != null) {
					WallpaperAdapter.ViewHolder lastHolder = (WallpaperAdapter.ViewHolder) parent
							.getChildAt(lastIndex).getTag();

					lastHolder.selectIcon.setImageDrawable(null);
					// When the previous selection was item 0, its delete area is not shown again.
					if (lastSelectedIndex != 0) {
						lastHolder.deleteArea.setVisibility(View.VISIBLE);
					}
				}

				// The pool decides whether the wallpaper actually changed; logging and both
				// listener calls run only when it returns true.
				boolean isWallpagerChanged = WallpaperImagePool.getInstance(
						context).selectWallpaper(info, position);

				if (isWallpagerChanged) {
					LockerLogHelper.getInstance(context)
							.logWallpaperChoice(false, "自定义壁纸");
					listener.onWallpaperChanged();
					listener.onAdapterRefresh();
				}
			} else if (ImageType.ADD.equals(info.getImgType())) {
				// The picker starts only when external storage is ready; otherwise a storage-space
				// toast is shown.
				if(ExternalStorageUtil.isStorageReady()){	
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The context is cast to WallpaperSelectActivity, so this grid needs that
					// activity as its context.
					try {
						((WallpaperSelectActivity) context).startActivityForResult(intent,
								WallpaperSelectActivity.REQUEST_PICK_IMAGE);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "图库跳转失败", Toast.LENGTH_SHORT)
								.show();
					}
				}else{
					Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}

	private boolean isValidPosition(int position) {
		return position >= 0 && position < adapter.getCount();
	}

	public void release() {
		adapter.release();
		adapter = null;
	}

	public void selectItem(int position) {
		// Removes the item at position through the adapter's deleteItem.
		adapter.deleteItem(position);
	}

	public void setListener(WallpaperGridListener listener) {
		this.listener = listener;
	}

	public interface WallpaperGridListener {
		abstract void onWallpaperChanged();

		abstract void onAdapterRefresh();
	}

}
