/*
 * Serves permission entries from a PermissionCache and refreshes them through a two-stage fetch
 * via PermissionBizHelper. addChangeListener loads the cache on a pool thread and posts
 * MSG_INITED, which sets initialized. A MSG_UPDATE message stores its PermissionCallback as
 * listener and requests the app list only when initialized is set and no fetch is outstanding.
 * onAppsLoaded keeps apps whose version matches and asks for their configs; onPermissionsLoaded
 * joins each config with its app, stores the entries and posts the enabled list. Results and
 * errors go through MessageHandler, so listener and InitCallback calls run on the looper thread
 * the handler was created on, while cache access is guarded by lock.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.blc.thread.ThreadPoolManager;
import com.iflytek.yd.log.Logging;

import java.util.ArrayList;
import java.util.List;

public final class PermissionImpl implements PermissionService, PermissionQueryCallback {

    /**
     * Message kinds handled by MessageHandler: MSG_UPDATE starts a refresh and MSG_UPDATE_CACHE
     * applies a package change to the cache.
     */
    private static final int MSG_GETAPP = 1;
    private static final int MSG_GETCONFIG = 2;
    private static final int MSG_INITED = 3;
    private static final int MSG_UPDATE = 4;
    private static final int MSG_UPDATE_CACHE = 5;

    /**
     * Error codes sent in arg1 with MSG_GETAPP or MSG_GETCONFIG when a fetch produced nothing
     * usable; an arg1 of zero means success.
     */
    private static final int MSG_GETAPP_ERROR_NOAPPS = 16;
    private static final int MSG_GETAPP_ERROR_UPDATEING = 16;
    private static final int MSG_GETCONFIG_ERROR_NOPERMISSION = 17;
    private static final int MSG_NO_PERMISSION_APP = 18;
    
    private Context context;
    private PermissionBizHelper appFetcher;
    /**
     * Apps accepted by onAppsLoaded, held until onPermissionsLoaded pairs them with configs and
     * clears the list.
     */
    private List<PermissionApp> cachedApps;
    private PermissionCache permissionStore;
    /**
     * Becomes true once the cache has loaded and MSG_INITED has been handled; refreshes are
     * refused before that.
     */
    private volatile boolean initialized;
    /**
     * Guards permissionStore and cachedApps across the pool thread, the fetch callbacks and the
     * handler.
     */
    private Object lock = new Object();
    private MessageHandler handler;
    /**
     * Nonzero while an app-list request is outstanding. onAppsLoaded resets it to 0, which lets
     * the next MSG_UPDATE start another request.
     */
    private long updateTaskId;
    /**
     * Receives results and errors; the callback carried by each MSG_UPDATE replaces it.
     */
    private PermissionCallback listener;
    
    public PermissionImpl(Context context) {
        this.context = context;
        appFetcher = new PermissionBizHelper(this.context);
        permissionStore = new PermissionCache(this.context);
        cachedApps = new ArrayList<PermissionApp>();
        // collect runs on every construction but returns early once the current app version has
        // been recorded.
        PermissionLog log = new PermissionLog(this.context);
        log.collect();
        // A Handler built without a Looper binds to the constructing thread's looper, so that
        // thread must have one, and it receives all callbacks.
        handler = new MessageHandler();
    }
    
    @Override
    public List<PermissionEntry> getAllPermissions() {
        // Both getters return null only when permissionStore is null. The lock keeps them from
        // reading while a load or a config merge writes the cache.
        synchronized (lock) {
            List<PermissionEntry> permissions = null;
            if (permissionStore != null) {
                permissions = permissionStore.getAllEnabled();
            }
            return permissions;
        }
    }
    
    @Override
    public List<PermissionEntry> getPermissionsByType(String permissionType) {
        synchronized (lock) {
            List<PermissionEntry> permission = null;
            if (permissionStore != null) {
                permission = permissionStore.findByPermission(permissionType);
            }
            return permission;
        }
    }
    
    @Override
    public void addChangeListener(final InitCallback callback) {
        Logging.d("PermissionImpl", "init");
        // The cache loads on a pool thread. MSG_INITED carries the callback, so onInitFinish runs
        // on the handler's thread after initialized is set.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            
            @Override
            public void run() {
                synchronized (lock) {
                    if (permissionStore != null) {
                        permissionStore.loadCache();
                        sendMessage(MSG_INITED, 0, callback);
                    }
                }
            }
        });
    }
    
    @Override
    public void updatePermissionState(int action, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logging.i("PermissionImpl", "handleAppChange packageName is empty");
            return;
        }
        Logging.d("PermissionImpl", "handleAppChange action = " + action);
        // Only actions 1 and 2 are forwarded; any other value is logged and dropped. The cache
        // change itself happens later on the handler thread, under lock.
        switch (action) {
        case 1:
        case 2:
            sendMessage(MSG_UPDATE_CACHE, action, packageName);
            break;
        }
    }
    
    @Override
    public void onAppsLoaded(int error, List<PermissionApp> permissionApps) {
        Logging.d("PermissionImpl", "onPermissionAppCallback errorCode = " + error);
        // Cleared first, so a new refresh can be accepted even when this reply reports an error.
        updateTaskId = 0;
        synchronized (lock) {
            if (error == 0) {
                if (permissionApps != null && permissionApps.size() != 0) {
                    List<String> appIds = new ArrayList<String>();
                    for (PermissionApp permissionApp : permissionApps) {
                        // Only apps that pass the version check are kept and their IDs collected
                        // for the config request. If none pass, the listener gets
                        // MSG_NO_PERMISSION_APP.
                        if (PermissionUtil.isAppVersionMatch(context, permissionApp)) {
                            cachedApps.add(permissionApp);
                            appIds.add(permissionApp.getAppId());
                        }
                    }
                    if (cachedApps.size() == 0) {
                        sendMessage(MSG_GETAPP, MSG_NO_PERMISSION_APP, null);
                    }
                    else {
                        if (appFetcher != null) {
                            // The config reply comes back through onPermissionsLoaded, with this
                            // object as the callback.
                            appFetcher.requestPermissionConfigs(appIds, this);
                        }
                    }
                }
                else {
                    // A successful reply with a null or empty list is reported as
                    // MSG_GETAPP_ERROR_NOAPPS; a nonzero error is passed on unchanged.
                    sendMessage(MSG_GETAPP, MSG_GETAPP_ERROR_NOAPPS, null);
                }
            }
            else {
                sendMessage(MSG_GETAPP, error, null);
            }
        }
    }
    
    /**
     * Queues the work on the handler: arg1 carries an error or action code and obj the payload.
     * The work therefore runs later on the handler's thread, not inside the caller's lock.
     */
    private void sendMessage(int what, int ireason, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = ireason;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onPermissionsLoaded(int error, List<PermissionConfig> permissions) {
        Logging.d("PermissionImpl", "onPermissionConfigCallback errorCode = " + error);
        synchronized (lock) {
            if (error == 0) {
                if (permissions != null && permissions.size() != 0) {
                    PermissionEntry permission = null;
                    PermissionInfo permissionInfo = null;
                    for (PermissionConfig config : permissions) {
                        // Configs whose softId has no matching cached app are skipped. Each match
                        // becomes an entry that combines a copy of the app with the config's
                        // guides, text and map.
                        PermissionApp app = findCachedApp(config.softId, cachedApps);
                        if (app != null) {
                            permission = new PermissionEntry();
                            permission.setPermissionApp(app);
                            permission.setPermissionGuides(config.guides);
                            permissionInfo = new PermissionInfo();
                            permissionInfo.setInfoCache(config.permissionText);
                            permissionInfo.setPermissionInfoMap(config.permissionMap);
                            permissionInfo.setAppId(config.softId);
                            permission.setPermissionInfo(permissionInfo);
                            permissionStore.addPermission(permission);
                        }
                    }
                    // Once the batch is stored, all enabled entries from the cache are sent.
                    sendMessage(MSG_GETCONFIG, 0, permissionStore.getAllEnabled());
                }
                else {
                    sendMessage(MSG_GETCONFIG, MSG_GETCONFIG_ERROR_NOPERMISSION, null);
                }
            }
            else {
                sendMessage(MSG_GETCONFIG, error, null);
            }
            // The accepted apps are cleared on every outcome of this callback.
            cachedApps.clear();
        }
    }
    
    private PermissionApp findCachedApp(String appId, List<PermissionApp> cachedApps) {
        PermissionApp permissionApp = null;
        // Returns a copy of the first cached app whose ID equals appId, so entries built from it
        // do not share the cached object. Returns null for an empty appId, an empty list or no
        // match.
        if (!TextUtils.isEmpty(appId) && cachedApps != null && cachedApps.size() != 0) {
            for (PermissionApp app : this.cachedApps) {
                if (appId.equals(app.getAppId())) {
                    permissionApp = new PermissionApp();
                    permissionApp.setAppId(app.getAppId());
                    permissionApp.setAppName(app.getAppName());
                    permissionApp.setAppPriority(app.getAppPriority());
                    permissionApp.setPackageName(app.getPackageName());
                    permissionApp.setPackageVersion(app.getPackageVersion());
                    break;
                }
            }
        }
        return permissionApp;
    }
    
    //消息处理
    class MessageHandler extends Handler {

        private MessageHandler() {
        }
    
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only nonzero codes are forwarded for MSG_GETAPP; a successful app stage produces no
            // callback because the result arrives with MSG_GETCONFIG.
            switch (msg.what) {
            case MSG_GETAPP:
                Logging.d("PermissionImpl", "MSG_GETAPP");
                int errorCode = msg.arg1;
                if (errorCode != 0) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }
                break;
            case MSG_GETCONFIG:
                Logging.d("PermissionImpl", "MSG_GETCONFIG");
                errorCode = msg.arg1;
                if (errorCode != 0) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                    break;
                }
                try {
                    // A successful MSG_GETCONFIG hands the list to onResult; exceptions from the
                    // cast or the listener are logged instead of leaving the handler.
                    if (msg.obj != null && msg.obj instanceof List) {
                        List<PermissionEntry> permissionsCache = (List<PermissionEntry>) msg.obj;
                        if (listener != null) {
                            listener.onResult(permissionsCache);
                        }
                    }
                }
                catch (Exception e) {
                    Logging.e("PermissionImpl", "", e);
                }
                break;
            case MSG_INITED:
                // Setting the flag here means it changes on the same thread that reads it for
                // MSG_UPDATE.
                initialized = true;
                if (msg.obj != null && msg.obj instanceof InitCallback) {
                    InitCallback initCallback = (InitCallback) msg.obj;
                    if (initCallback != null) {
                        initCallback.onInitFinish();
                    }
                }
                break;
            case MSG_UPDATE:
                // The callback in obj, if present, replaces listener before the check, so even a
                // refused update reports to it.
                if (msg.obj != null && msg.obj instanceof PermissionCallback) {
                    PermissionCallback callback = (PermissionCallback) msg.obj;
                    listener = callback;
                }
                // A refresh starts only when no request is outstanding (updateTaskId is 0) and the
                // cache has loaded; otherwise MSG_GETAPP_ERROR_UPDATEING is sent back to the
                // listener.
                if (updateTaskId == 0 && initialized) {
                    if (appFetcher != null) {
                        updateTaskId = appFetcher.requestPermissionApps(PermissionImpl.this);
                    }
                }
                else {
                    Logging.i("PermissionImpl", "update is running or init not ok");
                    PermissionImpl.this.sendMessage(MSG_GETAPP, MSG_GETAPP_ERROR_UPDATEING, null);
                }
                break;
            case MSG_UPDATE_CACHE:
                if (msg.obj != null && msg.obj instanceof String) {
                    int action = msg.arg1;
                    // The lock keeps this cache change from overlapping a load or a config merge
                    // on other threads.
                    synchronized (lock) {
                        permissionStore.updateCache(action, (String) msg.obj);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
