/*
 * Handles a positive rating by sending the user to a market page for this app. handle first asks
 * the package manager which activities answer a market details intent, storing them in
 * resolveInfos; with none, it opens a fixed web page. Otherwise it tries the channel the app was
 * downloaded from, then every configured channel in ascending priority, and opens the first one
 * whose package and activity appear among resolveInfos, falling back to the web page or a plain
 * market intent. isMarketInstalled must run before isChannelAvailable, and isChannelAvailable
 * writes the selectedChannel index that buildChannelIntent then reads.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.iflytek.base.environment.Environment;

import java.util.List;

/**
 * 给好评的执行动作跳转到各个应用市场
 */
public class GoodEvaluationHandler implements EvaluationHandler {

    private Context context;

    private ChannelSet channelConfig;
    /**
     * Filled by isMarketInstalled and iterated by isChannelAvailable, so it is empty-or-stale
     * until the first isMarketInstalled call.
     */
    private List<ResolveInfo> resolveInfos;

    public GoodEvaluationHandler(Context ctx) {
        context = ctx;
        // The shared ChannelSet is parsed on first use, so the first handler pays the XML parsing
        // cost.
        channelConfig = ChannelSet.getInstance(context);
    }

    public boolean isMarketInstalled(String packageName) {
        Intent intent = buildMarketIntent(packageName);
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 return every matching activity, not only default ones; the result is kept for
        // the channel checks.
        resolveInfos = packageManager.queryIntentActivities(intent, 0);
        return resolveInfos.size() > 0;
    }

    /**
     * 创建应用市场所对应的Intent
     *
     * @param packageName 包名
     * @return Intent
     */
    public Intent buildMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override public boolean handle() {
        if (!isMarketInstalled("com.iflytek.lockscreen")) {
            ViaFlyLog.info("GoodEvaluation", "launch default market");
            startActivitySafely(buildWebIntent());
        } else {
            // After isMarketInstalled returned true the list is non-empty, so this branch runs
            // whenever a market was found.
            if (resolveInfos != null && resolveInfos.size() >= 1) {
                ViaFlyLog.info("GoodEvaluation", "launch channel market");
                String channelId =
                        Environment.getInstance(context).getAppConfig().getDownloadFromId();
                if (isChannelUsable(channelId)) {
                    ChannelInfo channelInfo = channelConfig.getChannelMap().get(channelId);
                    startActivitySafely(buildChannelIntent(channelInfo));
                    return true;
                }

                // Bounds come from channelMap's size while entries come from the sorted
                // channelList; they have the same length when channel ids are unique. For
                // priorities 1 and 2 with neither available, i=1 fails, i=2 fails and, being the
                // last index, opens the web page.
                for (int i = 1; i <= channelConfig.getChannelMap().size(); i++) { // 优先级不为-1的渠道进行筛选
                    ChannelInfo channelInfo = channelConfig.getChannelList().get(i - 1);

                    if (channelInfo != null && channelInfo.getPriority() == -1) {
                        continue;
                    }

                    if (channelInfo != null && isChannelAvailable(channelInfo)) {
                        ViaFlyLog.info("GoodEvaluation", "launch priority market");
                        startActivitySafely(buildChannelIntent(channelInfo));
                        return true;
                    }
                    // The web fallback is checked only after the last channel is tested, so it is
                    // skipped when that channel has priority -1.
                    if (i == channelConfig.getChannelMap().size()) {
                        startActivitySafely(buildWebIntent());
                        return true;
                    }
                }
            }
            // Reached when the scan returns nothing, such as an empty map or a last channel with
            // priority -1.
            ViaFlyLog.info("GoodEvaluation", "launch other market");
            // Unlike the other launches this one is not wrapped in startActivitySafely, so a start
            // failure reaches the caller.
            context.startActivity(
                    buildMarketIntent("com.iflytek.lockscreen")); //直接跳到应用市场
        }
        return true;
    }

    /**
     * Needs the id in channelIds and an installed matching activity; the availability check also
     * sets the channel's selectedChannel.
     */
    private boolean isChannelUsable(String channelID) {
        if (channelConfig.getChannelIds() == null || channelConfig.getChannelMap() == null) {
            return false;
        }
        return channelConfig.getChannelIds().contains(channelID) && isChannelAvailable(
                channelConfig.getChannelMap().get(channelID));
    }

    /**
     * 创建应用渠道对应的Intent
     *
     * @param channelInfo 渠道信息
     * @return Intent
     */
    public Intent buildChannelIntent(ChannelInfo channelInfo) {
        // Returns null for a null channel; otherwise the URI scheme follows support (nonzero gives
        // market, zero gives https) and the component pairs the market package with the name at
        // selectedChannel, for example names A and B with selectedChannel 1 give B.
        if (channelInfo == null) {
            return null;
        }
        Uri uri;
        Intent intent = null;
        boolean isImported = false;
        if (channelInfo.getSupport() != 0) {
            isImported = true;
        }
        // 默认引用应用市场的地址为锁屏
        if (isImported) {
            uri = Uri.parse("market://details?id=com.iflytek.lockscreen");
        } else {
            uri = Uri.parse("https://market.android.com/details?id=com.iflytek.lockscreen");
        }
        intent = new Intent(Intent.ACTION_VIEW);
        //package为应用市场的包名，name为对应的activity的名称
        ComponentName cn = new ComponentName(channelInfo.getChannelPackageName(),
                channelInfo.getChannelNames().get(channelInfo.getSelectedChannel()));
        intent.setComponent(cn);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 创建360市场（默认市场）所对应的Intent
     *
     * @return Intent
     */
    public Intent buildWebIntent() {
        // Fixed web page opened when no market activity matches; NEW_TASK lets it start from a
        // non-Activity context.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(
                "http://zhushou.360.cn/detail/index/soft_id/2279703?recrefer=SE_D_%E5%A3%B0%E6%8E%A7%E9%94%81%E5%B1%8F");
        intent.setData(content_url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 渠道是否可用 package一致并且Activity的名称在渠道列表中出现就为可用
     *
     * @param channelInfo 渠道信息
     * @return 是否可用
     */
    public boolean isChannelAvailable(ChannelInfo channelInfo) {
        boolean isPackage;
        boolean isName;

        if (channelInfo == null) {
            return false;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            isPackage = false;
            isName = false;
            if (channelInfo.getChannelPackageName() != null &&
                    channelInfo.getChannelPackageName()
                            .equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
                isPackage = true;
            }
            if (channelInfo.getChannelNames() != null) {
                for (int i = 0, size = channelInfo.getChannelNames().size(); i < size; i++) {
                    String name = channelInfo.getChannelNames().get(i);
                    isName = name.equalsIgnoreCase(resolveInfo.activityInfo.name);
                    channelInfo.setSelectedChannel(i);
                    if (isPackage && isName) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Catches any exception from starting the intent, including no matching activity, and only
     * prints it, so handle continues and still returns true.
     */
    public void startActivitySafely(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
