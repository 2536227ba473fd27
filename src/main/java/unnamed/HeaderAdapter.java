/*
 * Base adapter for settings lists backed by a DataHolder. It sorts each row into one of three view
 * types (section title, divider, setting item) using the item's id, and leaves building the rows
 * to subclasses.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import com.iflytek.lockscreen.R;

public abstract class HeaderAdapter<T> extends BaseAdapter {
	protected Context context;
	protected DataHolder<T> dataHolder;

	protected HeaderAdapter(Context context, DataHolder<T> data) {
		this.context = context;
		this.dataHolder = data;
	}

	/**
	 * Casts each item to SettingItem, so the holder's elements must be SettingItems.
	 */
	public int getItemViewType(int position) {
		return getHeaderType((SettingItem) getItem(position));
	}

	/**
	 * Must match the three values, 0 to 2, that getHeaderType returns.
	 */
	public int getViewTypeCount() {
		return 3;
	}

	public int getCount() {
		return dataHolder.size();
	}

	public Object getItem(int position) {
		return dataHolder.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 0: 分类标题, 1: 分隔线, 2: 设置项
	protected int getHeaderType(SettingItem header) {
		return (header.getItemId() == R.id.section ? 0
				: (header.getItemId() == R.id.cut_off) ? 1 : 2);
	}

}
