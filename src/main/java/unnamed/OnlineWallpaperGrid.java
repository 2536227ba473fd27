/*
 * Drives the online wallpaper grid: init binds the GridView to an OnlineWallpaperAdapter and shows
 * a text view instead when the wallpaper config file is missing or the list is empty. When a cell
 * is clicked and its image file exists locally, the path goes to the ImageNameListener. When the
 * file is absent and the network is up, the item is marked deletable and a code-name request is
 * posted to the activity's MessageHandler. Network failures reach that same handler under a
 * separate message code. init must run before the other methods, and release sets the adapter to
 * null; only refreshEmptyView, resetItem and refreshByName check for that.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.wallpager.WallpaperSelectActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;
import com.iflytek.yd.system.ConnectionManager;

import java.io.File;

public class OnlineWallpaperGrid implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private TextView noDataView;
	private OnlineWallpaperAdapter adapter;
	private ImageNameListener listener;
	private Context context;
	/**
	 * Receives the password-request and network-error messages built in this class.
	 */
	private WallpaperSelectActivity.MessageHandler handler;
	/**
	 * Time of the last accepted click, compared with clickIntervalMs to drop repeated taps.
	 */
	private long lastClickTime;
	/**
	 * Stays -1 until a click is accepted, so getSelectedName returns an empty string before then.
	 */
	private int selectedPosition = -1;
	private View rootView;
	/**
	 * Minimum gap between accepted clicks: a tap 500 ms after the last accepted one is ignored,
	 * while one at 900 ms is handled.
	 */
	private static int clickIntervalMs = 800;
	
	public OnlineWallpaperGrid(View rootView, Context context, WallpaperSelectActivity.MessageHandler handler) {
		this.context = context;
		this.rootView = rootView;
		this.handler = handler;
	}
	
	public void init() {
		noDataView = (TextView) rootView.findViewById(R.id.no_data);
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		// A transparent selector hides the default pressed highlight on cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new OnlineWallpaperAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Whether the grid is empty is judged from the downloaded config file: a missing file
		// shows a network-failure text, an existing file with no adapter items shows a
		// server-failure text, and otherwise the grid stays visible.
		String configpath = WallpagerPaths.wallpagerXmlPath;
		
		// 壁纸配置文件不存在
		if(!fileExists(configpath))
		{
			gridView.setVisibility(View.GONE);
			noDataView.setText("客官，网络连接不上呀...");
			noDataView.setVisibility(View.VISIBLE);
		}
		// 壁纸配置文件存在但列表为空
		else if(fileExists(configpath) && adapter.getCount() == 0)
		{
			gridView.setVisibility(View.GONE);
			noDataView.setText("服务器连接失败，请稍后");
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	public void resumeClickListener() {
		gridView.setOnItemClickListener(this);
	}

	/**
	 * While paused, taps never reach onItemClick until resumeClickListener attaches this object
	 * again.
	 */
	public void pauseClickListener() {
		gridView.setOnItemClickListener(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		long currentTime = System.currentTimeMillis();
		// Only positions inside the adapter, more than clickIntervalMs after the last handled
		// click, pass; lastClickTime is refreshed only then, so rejected taps do not extend the
		// wait.
		if (isValidPosition(position)
				&& ((currentTime - lastClickTime) > clickIntervalMs)) {
			lastClickTime = System.currentTimeMillis();
			WallpaperItemInfo info = (WallpaperItemInfo) adapter
					.getItem(position);
			String originalImageName = info.getOriginalPath();
			// Recorded before the branch, so getSelectedName reflects the tapped item whether or
			// not its image is local.
			selectedPosition = position;
			
			// An existing file goes straight to the listener; anything else, including an empty
			// path, needs the network.
			if (fileExists(originalImageName)) {
				// 图片文件存在
				listener.onImageSelected(originalImageName);
				
			} else {
				// 图片不存在，需要联网获取图片密码
				if (checkNetworkOrNotify()) {
					// 更改需要删除的图标
					info.setCanDeleted(true);
					// Redraws the grid so the item's new delete flag is shown.
					adapter.onDataChanged();
					// item code name
					String codeName = info.getOriginalName();
					// sendPasswordRequest repeats the network check before posting.
					sendPasswordRequest(codeName);
				}
			}
		}
	}

	/**
	 * 发送获取密码的请求
	 * @param codeName 壁纸代号
	 */
	private void sendPasswordRequest(String codeName) {
		// With no connection the caller gets the network-error message instead of a request.
		if (!checkNetworkOrNotify()) {
			return;
		}
		OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
		ci.codeName = codeName;

		// The request carries only the code name; message code 2 tells the handler what kind of
		// message this is.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = ci;
		handler.sendMessage(msg);
	}
	
	/**
	 * Switches between the grid and the no-data text by the adapter's current count; after
	 * release, with a null adapter, it does nothing.
	 */
	public void refreshEmptyView() {
		if (adapter != null) {
			if (adapter.getCount() == 0) {
				// 获取壁纸列表失败后
				gridView.setVisibility(View.GONE);
				noDataView.setText("服务器连接失败，请稍后");
				noDataView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}
		}
	}

	/** 重置下item */
	public void resetItem(OnlinePasswordActivity.TaskMessage ciItem) {
		if (adapter != null) {
			int count = adapter.getCount();
			// Stops at the first item whose original name equals the task's code name, so later
			// items with the same name keep their delete flag.
			for (int i = 0; i < count; i++) {
				WallpaperItemInfo item = (WallpaperItemInfo) adapter.getItem(i);
				if (item.getOriginalName().equals(ciItem.codeName)) {
					// 更改需要删除的图标
					item.setCanDeleted(false);
					adapter.onDataChanged();
					break;
				}
			}
		}
	}

	/**
	 * Redraws the grid only when some item has the given original name; no item state is changed.
	 */
	public void refreshByName(String name) {
		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				WallpaperItemInfo item = (WallpaperItemInfo) adapter.getItem(i);
				if (item.getOriginalName().equals(name)) {
					adapter.onDataChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * 当前选中的壁纸名
	 */
	public String getSelectedName() {
		// An empty string is returned before any click, or when the list has shrunk below
		// selectedPosition.
		String picName = "";
		if (isValidPosition(selectedPosition)) {
			WallpaperItemInfo info = (WallpaperItemInfo) adapter
					.getItem(selectedPosition);
			picName = info.getOriginalName();
		}
		return picName;
	}

	private boolean checkNetworkOrNotify() {
		// With no network it posts message code 6 carrying download type 3 and error code 4099,
		// then returns false so callers skip the request.
		boolean res = isNetworkAvailable(context);
		if (!res) {
			OnlinePasswordActivity.TaskMessage ci = new OnlinePasswordActivity.TaskMessage();
			ci.downloadType = 3;
			ci.errorCode = 4099;

			Message msg = Message.obtain();
			msg.what = 6;
			msg.obj = ci;
			handler.sendMessage(msg);
		}
		return res;
	}

	private boolean isValidPosition(int position) {
		// Checks against the live adapter count, so positions from an older, longer list are
		// rejected.
		return position >= 0 && position < adapter.getCount();
	}

	public void setListener(ImageNameListener listener) {
		this.listener = listener;
	}

	public void release() {
		adapter.release();
		adapter = null;
	}

	public interface ImageNameListener {
		abstract void onImageSelected(String picName);
	}
	
	/**
	 * 测试网络是否可用
	 */
	private boolean isNetworkAvailable(Context context) { 
		// A new ConnectionManager is built on each call, and the result is printed to standard
		// output.
		ConnectionManager conMgr = new ConnectionManager(context);
		boolean isNetworkConnected = conMgr.isNetworkConnected();
		System.out.println("isNetworkConnected() networkAvailable is " + isNetworkConnected);
		return isNetworkConnected;
	} 
	
	private boolean fileExists(String path) { 
		// Null or empty paths count as missing without touching the file system.
		if(!TextUtils.isEmpty(path)){
			File file = new File(path);
			return file.exists();
		} else {
			return false;
		}
	} 
}
