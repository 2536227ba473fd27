/*
 * Shows recommended apps as list rows with a logo, title, summary and an action button whose
 * colour, label and enabled state come from each item's integer state. The constructor sets up the
 * shared ImageLoader, which loads logos in the background. setAppList supplies the items.
 * updateItemState changes one item in place and redraws the list. A tap on the button goes to
 * handleItemClick, which starts a download, launches the installed app or installs the downloaded
 * file, chosen by the same state and by whether the package is installed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.lockscreen.R;
import com.iflytek.yd.system.ConnectionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppRecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private List<AppRecommendItem> appItems;

	private Context context;

	private Drawable defaultLogo;

	private PackageManager packageManager;

	private DisplayImageOptions displayOptions;

	/**
	 * The context must be an Activity because initImageLoader casts it to one. The context is also
	 * kept for toasts, resources and starting activities.
	 */
	public AppRecommendAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		defaultLogo = context.getResources().getDrawable(R.drawable.setting_download_def_logo);
		// The same default logo is shown when the URI is empty, while loading and when loading
		// fails, so a row never shows a blank image. cacheInMemory keeps decoded logos in memory
		// for rows that scroll back into view.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.setting_download_def_logo)
				.showStubImage(R.drawable.setting_download_def_logo)
				.showImageOnFail(R.drawable.setting_download_def_logo).cacheInMemory().build();
		initImageLoader(context);
		packageManager = this.context.getPackageManager();
	}

	/**
	 * Keeps a reference to the caller's list, not a copy. updateItemState later changes these same
	 * item objects, so the caller sees the new states. The caller must refresh the list after
	 * swapping it.
	 */
	public void setAppList(List<AppRecommendItem> appRecommendInfoList) {
		appItems = appRecommendInfoList;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is not called for it.
		return ((appItems == null || appItems.isEmpty()) ? 0 : appItems.size());
	}

	@Override
	public Object getItem(int position) {
		// A non-empty list passes the index straight to List.get, which throws when the index is
		// out of range.
		return ((appItems == null || appItems.isEmpty()) ? null : appItems.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds each row's subviews so findViewById runs only once per inflated row. It is stored as
	 * the row's tag and read back when the row is recycled.
	 */
	class ViewHolder {
		LinearLayout layout;
		ImageView logoImage;
		ImageView logoBackground;
		TextView titleText;
		TextView summaryText;
		Button actionButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No null check on appItems here; this relies on getCount returning zero when there is no
		// list.
		final AppRecommendItem info = appItems.get(position);
		ViewHolder holder;
		ViaFlyLog.debug("AppRecommandAdapter",
				"position" + position + "name" + info.getTitle() + info.getState());
		// A recycled view without a holder tag is treated like a new one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.setting_app_recommend_list_item, null);
			holder = new ViewHolder();

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.setting_app_recommend_item_layout);
			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.setting_app_recommend_list_item_pre_image);
			holder.logoBackground = (ImageView) convertView
					.findViewById(R.id.setting_app_recommend_list_item_pre_image_bg);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.setting_app_recommend_list_item_content_title);
			holder.summaryText = (TextView) convertView
					.findViewById(R.id.setting_app_recommend_list_item_content_summary);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.setting_app_recommend_list_item_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (info != null) {

			int state = info.getState();
			// 状态4的条目不显示
			if (state != 4) {
				holder.layout.setVisibility(View.VISIBLE);
				String title = info.getTitle();
				String summary = info.getSummary();
				String imageUrl = info.getLogoUrl();

				// Resets the logo to the default before the asynchronous load, so a recycled row
				// does not show the previous item's logo until the new one arrives.
				holder.logoImage.setImageDrawable(defaultLogo);
				if (imageUrl != null) {
					ImageLoader.getInstance().displayImage(imageUrl, holder.logoImage,
							displayOptions);
				}

				// When the title or summary is null, the TextView keeps the text it already had.
				if (title != null) {
					holder.titleText.setText(title);
				}
				if (summary != null) {
					holder.summaryText.setText(summary);
				}

				// States 0 and 3 give an enabled white "下载" button, and 1 and 5 give an enabled
				// "启动" button. State 2 gives a disabled "下载" button with a grey background. Any
				// other value leaves the button exactly as the recycled row had it.
				switch (state) {
				case 0:
					holder.actionButton
							.setBackgroundResource(R.drawable.per_button_selector);
					holder.actionButton.setTextColor(context.getResources().getColor(
							R.drawable.ls_white));
					holder.actionButton.setText("下载");
					holder.actionButton.setEnabled(true);
					break;
				case 1:
					holder.actionButton
							.setTextColor(context.getResources().getColor(R.drawable.ls_white));
					holder.actionButton.setBackgroundResource(R.drawable.per_button_selector);
					holder.actionButton.setText("启动");
					holder.actionButton.setEnabled(true);
					break;
				case 2:
					holder.actionButton.setTextColor(context.getResources().getColor(
							R.drawable.ls_categroy_title));
					holder.actionButton.setText("下载");
					holder.actionButton.setBackgroundResource(R.drawable.per_btn_un);
					holder.actionButton.setEnabled(false);
					break;
				case 3:
					holder.actionButton.setTextColor(context.getResources().getColor(
							R.drawable.ls_white));
					holder.actionButton.setText("下载");
					holder.actionButton.setBackgroundResource(R.drawable.per_button_selector);
					holder.actionButton.setEnabled(true);
					break;
				case 5:
					holder.actionButton
							.setTextColor(context.getResources().getColor(R.drawable.ls_white));
					holder.actionButton.setBackgroundResource(R.drawable.per_button_selector);
					holder.actionButton.setText("启动");
					holder.actionButton.setEnabled(true);
					break;
				default:
					break;
				}
				// A new listener is set on every bind, and it captures this call's final info. A
				// recycled row therefore always acts on the item it now shows.
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handleItemClick(info);
					}
				});
			} else {
				// The row is hidden, but it still counts in getCount and keeps its position.
				holder.layout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Scans the list in order and updates only the first item whose link URL equals url. For
	 * example, if the third item matches, its state and file path are set and the loop stops. The
	 * list is redrawn even when nothing matched.
	 */
	public void updateItemState(String url, int appRecommendItemState, String filePath) {
		if (appItems == null || url == null) {
			return;
		}
		Iterator<AppRecommendItem> iterator = appItems.iterator();
		while (iterator.hasNext()) {
			AppRecommendItem info = iterator.next();
			if (url.equals(info.getLinkUrl())) {
				info.setState(appRecommendItemState);
				info.setFilePath(filePath);
				ViaFlyLog.debug("AppRecommandAdapter", "appinfo" + info.getTitle() + "url"
						+ info.getLinkUrl() + "state" + appRecommendItemState);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The memory-cache size limits scale with screen density: at density 2.0 they are 92 by 8
	 * pixels. A single background thread below normal priority with LIFO order loads the most
	 * recently requested logos first, which are usually the rows just scrolled into view.
	 */
	public void initImageLoader(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions((int) (46 * metric.density), (int) (4 * metric.density))
				.threadPoolSize(1).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The state read here is the one the row was drawn with, unless updateItemState has changed it
	 * since.
	 */
	private void handleItemClick(AppRecommendItem info) {
		if (info != null) {
			ViaFlyLog.debug("AppRecommandAdapter", "handleItemClickEvent---info" + info.getTitle()
					+ "state" + info.getState());
			String url = info.getLinkUrl();
			String title = info.getTitle();
			String filePath = info.getFilePath();
			switch (info.getState()) {
			// 可下载
			case 0:
			case 3:
				// When the network check fails, only a toast is shown and no download starts.
				boolean isConnected = isNetworkAvailable(context);
				if (isConnected) {
					DownloadController.getInstance(context).startDownload(title, url);
					LockerLogHelper.getInstance(context).logDownloadClick(title);
				} else {
					Toast.makeText(context, "网络连接错误，请联网后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			// 下载中
			case 2:
				Toast.makeText(context, "正在下载，请稍后", Toast.LENGTH_SHORT).show();
				break;
			// 已安装则启动，否则安装已下载的文件
			case 5:
			case 1:

				// Launches the app if its package is installed. Otherwise it looks up the download
				// task by link URL to find the file to install. A missing task, an empty path or a
				// deleted file each end in the same failure toast.
				String packageName = info.getPkgName();
				boolean isInstall = isPackageInstalled(context, packageName);
				if (isInstall) {
					boolean result = launchApp(info.getPkgName());
					if (!result) {
						Toast.makeText(context, "启动失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					DownloadInfo downloadInfo = DownloadController.getInstance(context).queryTask(
							info.getLinkUrl());
					if (downloadInfo != null) {
						// A path taken from the download task is saved on the item, so later code
						// that reads getFilePath finds it.
						if (filePath == null) {
							filePath = downloadInfo.getFilePath();
							info.setFilePath(filePath);
						}

						boolean fileExist = fileExists(filePath);
						if (fileExist) {
							InstallManager.getInstance(context).installApp(filePath);
						} else {
							Toast.makeText(context, "启动失败，请重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "启动失败，请重试", Toast.LENGTH_SHORT).show();
					}

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the names of all installed packages and checks whether packageName is among them.
	 * This costs a full package scan on every tap.
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * Any exception while resolving or starting the launch intent is caught and returned as false,
	 * which the caller shows as a failure toast.
	 */
	private boolean launchApp(String appPacketName) {
		boolean result = true;
		try {
			Intent intent = packageManager.getLaunchIntentForPackage(appPacketName);
			context.startActivity(intent);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * A null or empty path gives false without touching the file system.
	 */
	private boolean fileExists(String filePath) {
		boolean fileExists = false;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				fileExists = true;
			}
		}

		return fileExists;
	}

	private boolean isNetworkAvailable(Context mContext) {
		// A new ConnectionManager is created on each call, so the answer reflects the network at
		// the moment of the tap.
		ConnectionManager conMgr = new ConnectionManager(mContext);
		boolean isNetworkConnected = conMgr.isNetworkConnected();
		System.out.println("isNetworkConnected() networkAvailable is " + isNetworkConnected);
		return isNetworkConnected;
	}
}
