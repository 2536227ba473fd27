/*
 * Sets up the app once per process: a lazily created singleton starts a background "app_init"
 * HandlerThread in its constructor, and start() then does part of the work on the caller's thread
 * and posts the rest to that thread. On the caller's thread it sets up the environment, logging,
 * recognition and engine, then works out the start way and runs the upgrade steps for it. These
 * steps can delete stale files, reset preferences and start LockerService. The last step posts
 * INIT_ALL, so the background work (file cache, audio uploader, permission info, online config,
 * permission service) only begins after the start-way steps have finished.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.base.environment.Environment;
import com.iflytek.iflylocker.ApplicationLoader;
import com.iflytek.iflylocker.business.inittialsetting.util.InitAppEnterHelper;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.common.usagestats.UsageStatsDBManager;
import com.iflytek.lingxi.log.LogHelperImpl;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.viafly.blc.LingxiBlcHelper;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.config.AitalkConfig;
import com.iflytek.yd.util.FileManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用初始化，耗时的初始化在后台线程中执行
 */
public final class AppInitializer {
	/**
	 * Background thread and the handler bound to its looper; both are created together in
	 * startInitThread and are never replaced afterwards.
	 */
	private HandlerThread initThread;
	private InitHandler initHandler;
	
	private ConcurrentHashMap<String, ApplicationLoader.IInitFinishListener> initListeners;
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static AppInitializer instance;
	/**
	 * Written by applyStartWay; isLowVersion and initDefaultCode read it, so they give meaningful
	 * answers only after applyStartWay has run (the field starts at 0).
	 */
	private int startWay;
	private Context appContext;
	
	
	/**
	 * Message codes handled by InitHandler. Each one runs a single init step, and INIT_ALL runs
	 * all five steps in a fixed order.
	 */
	private static final int INIT_CACHE = 1;
	private static final int INIT_LOCKER= 2;
	private static final int INIT_CLOUD = 3;
	private static final int UPDATE_CLOUD_CONFIG = 4;
	private static final int INIT_RECOGNITION = 5;
	private static final int INIT_ALL = 6;
	
	
	/**
	 * Double-checked locking creates the instance only once. It keeps the application context
	 * rather than the passed one, so the long-lived singleton never holds on to an Activity.
	 */
	public static AppInitializer getInstance(Context context) {
		if (instance == null) {
			synchronized (AppInitializer.class) {
				if (instance == null) {
					instance = new AppInitializer(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * Starting the thread here guarantees initHandler exists before start() posts to it.
	 */
	private AppInitializer(Context context) {
		this.appContext = context;
		initListeners = new ConcurrentHashMap<String, ApplicationLoader.IInitFinishListener>();
		startInitThread();
	}
	
	/**
	 * The order matters: the environment and engine setup run first, applyStartWay needs the app
	 * context and preferences, and INIT_ALL is queued last so the background steps follow the
	 * upgrade cleanup.
	 */
	public void start() {
		initEnvironment();
		RecognizeMediatorHelper.getInstance().init(appContext);	
		EngineFactory2.setFactory(EngineFactory.Vendor.IFLYTEK);
		applyStartWay();
		initHandler.sendEmptyMessage(INIT_ALL);
	}
	
	private void initEnvironment() {
    	// Registers the environment with the OSS, log and notice URLs from UrlConfig, then puts
    	// the MSC app id into the shared app config and starts the log helper against the same log
    	// URL.
    	LingxiBlcHelper.initBlcEnv(appContext, "108VLS", UrlConfig.getOssUrl(), UrlConfig.getLogUrl(), 
                										UrlConfig.getNoticeUrl(), false);        				
		Environment mEnvironment = Environment.getInstance(appContext);
		mEnvironment.getAppConfig().setMscAppId(MscManager.getAppId2());
		LogHelperImpl.getInstance(appContext).init(UrlConfig.getLogUrl(), true);
	}	
	
	private void initCache() {
		IvpFileManager.initialize(appContext.getApplicationContext());
	}
	
	
	private void updateOnlineConfig() {
		MobclickAgent.updateOnlineConfig(appContext);
	}
	
	private void initCloudService() {
		GrayPermManager.initialize(appContext);
		GrayPermManager.getInstance().loadGrayInfo();
	}
	
	private void initRecognition() {
		PermissionServiceHolder.init(appContext);
        PermissionServiceHolder.getService().addChangeListener(new InitCallback(){
            @Override
            public void onInitFinish() {
                Logging.i("ApplicationLoader", "onInit finish");
            }
        });
	}
		
	
	private void initLocker() {
		IvpAudioUploader.getInstance().init(appContext);
        IvpAudioUploader.getInstance().initBlc();
	}
	
	/**
	 * Computes startWay once and hands it to every helper that branches on it. That includes
	 * SettingEnterHelper, which migrates old settings when startWay is 1, before the cleanup below
	 * reads the same stored version code.
	 */
	private void applyStartWay() {
		startWay = LockerHelper2.compareLockVersion(appContext);
		WallpaperAppEnterHelper.handleStartWay(startWay);
		SettingEnterHelper settingHelper = new SettingEnterHelper();
		settingHelper.handleStartWay(startWay);
		StarWayState.setStarWay(startWay);
		InitAppEnterHelper.setStartWay(startWay);
		
		ViaFlyLog.info("ApplicationLoader",
				"LockScreenApp startWay:" + startWay);


        // Start way 3 skips every reset, delete and service-start step below; each other value
        // runs them.
        if (startWay != 3) {

            LockerHelper.BasePrefs.setBooleanSetting("virgin_version_update_item", false);
            PreferenceSettings.getInstance().setSetting(
                    "grm_cn_flag", AitalkConfig.getGrmNoneFlag());

            // Removes the cached contact files and the app-name file, so they are rebuilt rather
            // than reused across versions.
            FileManager.deleteFileFromPath(ContactManager.getContactFilePath());
            FileManager.deleteFileFromPath(ContactManager.getSplitFilePath());
            FileManager.deleteFileFromPath(AppManager.getAppNamesPath());

            // 低版本升级时删除旧的IVP配置文件
            deleteOldIvpConfig();

            // 低版本升级时删除旧口令的训练模型(hmm和spkmodel)
            clearOldCodeModels();

            // 设置默认口令
            initDefaultCode();

            // Passes 0 to the usage-stats store's deleteSelectApps on every non-3 start.
            UsageStatsDBManager.getInstance(appContext).deleteSelectApps(0);

            // 删除本地帮助文档
            deleteFaqXml();



            // For start way 0, LockerService is started unless LockerHelper2's device check
            // returns true. Any other value starts it only when the locker switch is on.
            if (startWay == 0) {
                if (!LockerHelper2.isMiuiV5OrV6()) {
                    Intent eventIntent = new Intent(appContext, LockerService.class);
                    appContext.startService(eventIntent);
                }
            } else {
                startLockerServiceIfEnabled();
            }

        }

	}
	
	
	/**
	 * Deletes the local FAQ path recursively, and only if it exists.
	 */
	private void deleteFaqXml() {
		String dst = IVPConstant.FAQ_LOCAL_XML_PATH;
        File faqIndexFile = new File(dst);
        if (faqIndexFile.exists()) {
            IvpFileManager.deleteRecursive(dst);
        }
	}
	
	private void startLockerServiceIfEnabled() {
		if (LockerHelper.LockerStatus.isLockerSwitchOn()) {
            Intent eventIntent = new Intent(appContext, LockerService.class);
            appContext.startService(eventIntent);
        }
	}
	
	/**
	 * Applies only to low-version upgrades; it removes the single IVPConfigNew.xml file under the
	 * IVP directory.
	 */
	private void deleteOldIvpConfig() {
		if (isLowVersion()) {
			String dst = IVPConstant.IVP_DIR + File.separator + "IVPConfigNew.xml";
			File ivpConfigFile = new File(dst);
            if (ivpConfigFile.exists()) {
                ivpConfigFile.delete();
            }
		}
	}

	/**
	 * Sets the default unlock phrase and its pinyin when start way is 0 or on a low-version
	 * upgrade; for any other start way the current code is left as it is.
	 */
	private void initDefaultCode() {
		if (startWay == 0
                || isLowVersion()) {
            String defaultCodeNameFirstInstall = "解锁手机";
            String defaultCodePinYinFirstInstall = "jiesuoshouji";
            CodeListAdapter.CodeSettings.setCurrentCode(defaultCodeNameFirstInstall);
            CodeListAdapter.CodeSettings.setCurrentPinyin(defaultCodePinYinFirstInstall);
        }
	}
	
	/**
	 * On a low-version upgrade, deletes the trained files for each of these 16 old phrases.
	 */
	private void clearOldCodeModels() {
		if (isLowVersion()) {
            String[] oldCodeNameArray = new String[]{
                    "打电话给", "给我打开", "芝麻开门", "床前明月光", "天王盖地虎",
                    "心有灵犀一点通", "儿子快开门", "灵犀快解锁", "老婆我爱你", "快给朕开门",
                    "老婆请开门", "灵犀我帅吗", "真的好想你", "有帅哥找你", "有美女找你", "灵犀你怎么看"};
            for (String oldCodeName : oldCodeNameArray) {
                deleteCodeModels(oldCodeName);
            }
        }
	}
	
	
	/**
	 * Builds IVP_DIR/<codeName>/hmm/hmm.irf and IVP_DIR/<codeName>/spkmodel/spkmodel.irf and
	 * deletes both files; the per-phrase directories themselves are not targeted.
	 */
	private void deleteCodeModels(String codeName) {
		String hmmFilePath = IVPConstant.IVP_DIR + File.separator
                + codeName + File.separator
                + "hmm" + File.separator
                + "hmm.irf";
        String spkModelFilePath = IVPConstant.IVP_DIR + File.separator
                + codeName + File.separator
                + "spkmodel" + File.separator
                + "spkmodel.irf";

        IvpFileManager.deleteRecursive(hmmFilePath);
        IvpFileManager.deleteRecursive(spkModelFilePath);
	}
	
	
	/**
	 * True only when start way is 1 and the stored lock version code is at most 1071. For example,
	 * a stored code of 1050 gives true and 1080 gives false; with start way 0 it is false whatever
	 * is stored.
	 */
	private boolean isLowVersion() {
		return startWay == 1 && PreferenceSettings.getInstance().getIntSetting(
					"com.iflytek.lockscreen.LOCK_VERSION_CODE") <= 1071;
	}
	
	
	/**
	 * Runs on the app_init thread, with each step starting only after the previous one returns.
	 */
	private void initAll() {
		initCache();
		initLocker();
		initCloudService();
		updateOnlineConfig();
		initRecognition();
	}
	
	
	/**
	 * Guarded so a second call would not start another thread.
	 */
	private void startInitThread() {
		if (initThread == null) {
			initThread = new HandlerThread("app_init");
			initThread.start();
			initHandler = new InitHandler(initThread.getLooper());
		}
	}
	
	/**
	 * Runs every message on the app_init looper, keeping slow setup work off the main thread.
	 */
	class InitHandler extends Handler {
		public InitHandler(Looper mLooper) {
			super(mLooper);
		}
		
		 @Override
	        public void handleMessage(Message msg) {
	            // Message codes outside 1 to 6 are ignored.
	            switch (msg.what) {
	                case INIT_CACHE:
	                	initCache();
	                    break;
	                case INIT_LOCKER:
	                	initLocker();
	                	break;
	                case INIT_CLOUD:
	                	initCloudService();
	                	break;
	                case UPDATE_CLOUD_CONFIG:
	                	updateOnlineConfig();
	                	break;
	                case INIT_RECOGNITION:
	                	initRecognition();
	                	break;
	                case INIT_ALL:
	                	initAll();
	                	break;
	            }

	        }

	}
}
