/*
 * Lists the package names of installed apps through the PackageManager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 本工具等包含已安装应用包的有关实用功能
 * 
 */
public class PackageListUtil {

	/**
	 * Always passes true, so system apps are included.
	 */
	public static ArrayList<String> getInstalledPackageNames(Context context) {
		return listPackageNames(context, true);
	}

	/**
	 * 获取当前安装的应用包名列表
	 * 
	 * @param context
	 *            应用上下文环境
	 * @param showSystem
	 *            是否显示系统应用，即那些系统内置的应用
	 * @return 应用包名列表
	 */
	private static ArrayList<String> listPackageNames(Context context, boolean showSystem) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		// Returns null, not an empty list, when the package manager reports no packages, so
		// callers must check for null.
		if (packages == null || packages.isEmpty()) {
			return null;
		}

		ArrayList<String> packageNames = new ArrayList<String>();

		int size = packages.size();
		for (int i = 0; i < size; ++i) {
			PackageInfo item = packages.get(i);
			if (item == null) {
				continue;
			}

			if (showSystem) {
				packageNames.add(item.packageName);
			} else {
				if (item.applicationInfo != null
						&& (item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					packageNames.add(item.packageName);
				}
			}
		}

		return packageNames;
	}

}
