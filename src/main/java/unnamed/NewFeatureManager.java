/*
 * Lazily created singleton, guarded by the class lock, that loads its flags from the inherited
 * cache when constructed. setNewFeatureShown updates both the field and the cache.
 * isNewFeatureShown reads the field under the instance lock.
 */
package unnamed;

/**
 * 新功能提示
 * 
 * 
 */
public class NewFeatureManager extends BaseLockerStore {

	private static NewFeatureManager instance = null;

	public static synchronized NewFeatureManager getInstance() {
		if (instance == null) {
			instance = new NewFeatureManager();
		}
		return instance;
	}

	private boolean powerSavingMode;

	private boolean newFeatureShown;

	/***
	 * 定义Prefs Key
	 */
	private static final String LOCKSCREEN_SETTING_NEW_FEATURE = "com.iflytek.lockscreenLOCKSCREEN_SETTING_NEW_FEATURE_1001";

	private NewFeatureManager() {
		loadSettings();
	}

	public synchronized boolean isNewFeatureShown() {
		return newFeatureShown;
	}

	public synchronized void setNewFeatureShown(boolean isNewFeatureShowed) {
		this.newFeatureShown = isNewFeatureShowed;
		this.cache.setSetting(LOCKSCREEN_SETTING_NEW_FEATURE,
				isNewFeatureShowed);
	}

	protected void loadSettings() {
		// Power-saving mode is on only when the stored int equals 1.
		this.powerSavingMode = this.cache
				.getIntSetting("com.iflytek.lockscreen.POWER_SAVING_MODE") == 1;
		this.newFeatureShown = this.cache
				.getBoolean(LOCKSCREEN_SETTING_NEW_FEATURE);
	}

}
