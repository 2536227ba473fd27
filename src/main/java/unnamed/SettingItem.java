/*
 * Holds the data for one settings row. Instances come from create(), and title, summary and the
 * new-feature flag can be set in one chained expression. Other fields are public or have plain
 * setters.
 */
package unnamed;

import android.content.Intent;

/**
 * 配置项数据源
 * 
 */
public class SettingItem {

	private boolean enabled = true;

	private String title;

	private String summary;

	private boolean newFeature;
	
	public Intent intent;

	private String statusType;

	private int type;

	/**
	 * Stays at -1 because nothing assigns it; it is only read by toString.
	 */
	private int resId = -1;

	public int iconResId;

	public int titleResId;

	/**
	 * -1 until a caller assigns an id; getItemId returns it as is.
	 */
	public long itemId = -1;

	public int summaryResId;

	public int switchRes;

	/**
	 * Private, so instances can only be made through create().
	 */
	private SettingItem() {
	}

	public static SettingItem create() {
		return new SettingItem();
	}

	public long getItemId() {
		return itemId;
	}

	public SettingItem setTitle(String mTitle) {
		this.title = mTitle;
		return this;
	}

	public SettingItem setSummary(String mSummary) {
		this.summary = mSummary;
		return this;
	}

	public SettingItem setNewFeature(boolean mNewFeature) {
		this.newFeature = mNewFeature;
		return this;
	}

	public String getTitle() {
		return this.title;
	}

	public String getSummary() {
		return this.summary;
	}

	public boolean isNewFeature() {
		return this.newFeature;
	}

	public int getSwitchRes() {
		return switchRes;
	}

	public void setSwitchRes(int switchRes) {
		this.switchRes = switchRes;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStatusType() {
		return this.statusType;
	}

	public void setStatusType(String mStatusType) {
		this.statusType = mStatusType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean isEnable) {
		this.enabled = isEnable;
	}

	@Override
	public String toString() {
		return "SettingItem [mTitle=" + title + ", mSummary=" + summary + ", mNewFeature=" + newFeature + ","
				+ "mResID=" + resId + "]";
	}

}
