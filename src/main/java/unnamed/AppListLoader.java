/*
 * Builds the adapter for the shortcut app grid. refresh reloads the installed apps and rebuilds
 * only when no adapter exists yet or the list differs from the previous load. A rebuild puts
 * top-used apps first, then running apps not already placed, then the rest in loaded order, and
 * wraps the result in a new AppShortcutAdapter. getAdapter returns null until the first refresh,
 * and callers should fetch the adapter again whenever refresh returns true.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppListLoader {
    private Context context;
    /**
     * Working copy that is reordered and handed to the adapter.
     */
    private List<AppInfo> installedApps;
    /**
     * Unsorted snapshot of the previous load, compared against the next load to detect a change.
     */
    private List<AppInfo> lastLoadedApps;
    private AppShortcutAdapter adapter;


    public AppListLoader(Context context){
        this.context = context;
    }

    public boolean refresh(){
        boolean changed = false;
        boolean installedAppsChanged = true;
        List<AppInfo> mInstall = SystemAppsUtils.loadInstalledApps(context);
        if (mInstall == null) {
            mInstall = new ArrayList<AppInfo>();
        }
        // List.equals compares element by element with AppInfo.equals, so order and
        // package-plus-class identity count, but a changed label or icon alone does not trigger a
        // rebuild.
        if(lastLoadedApps != null && lastLoadedApps.equals(mInstall)
                && mInstall.size() == lastLoadedApps.size()){
            installedAppsChanged = false;
        }

        if(adapter == null || installedAppsChanged) {
            changed = true;
            installedApps = new ArrayList<>(mInstall);
            lastLoadedApps = new ArrayList<>(mInstall);

            List<ComponentName> useForSort = new ArrayList<>();
            List<ComponentName> components = SystemAppsUtils.
                    loadTopUsedApps(Integer.MAX_VALUE, context);
            if(components != null){
                useForSort.addAll(components);
            }

            components = SystemAppsUtils.
                    loadCurRunningApps(Integer.MAX_VALUE, context);
            if(components!= null){
                // Running apps already in the top-used list are dropped first, so each component
                // appears once in useForSort and top-used ones keep priority.
                components.removeAll(useForSort);
                useForSort.addAll(components);
            }

            // 常用和正在运行的应用排在前面
            if (useForSort.size() > 0) {
                List<AppInfo> appSorted = new ArrayList<AppInfo>();
                AppInfo appInfo;
                for (Iterator<ComponentName> it = useForSort.iterator(); it
                        .hasNext();) {
                    ComponentName cnName = it.next();
                    // Each component, in priority order, moves its matching apps from
                    // installedApps into appSorted; whatever remains is appended unchanged.
                    // Example: installed [A, B, C], top-used [C], running [A] gives [C, A, B].
                    for (Iterator<AppInfo> iterator = installedApps.iterator(); iterator
                            .hasNext();) {
                        appInfo = iterator.next();
                        if (appInfo.packageName.equals(cnName.getPackageName())
                                && appInfo.className.equals(cnName.getClassName())) {
                            appSorted.add(appInfo);
                            iterator.remove();
                        }
                    }
                }
                appSorted.addAll(installedApps);
                installedApps = appSorted;
            }

            // A fresh adapter is built on every rebuild, so an adapter fetched earlier stays bound
            // to the old list.
            adapter = new AppShortcutAdapter(context, installedApps);
        }
        return changed;
    }

    public AppShortcutAdapter getAdapter(){
        return adapter;
    }
}
