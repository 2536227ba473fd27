/*
 * Holds one app's name, converted name, package, version, class name, distance and icon, and moves
 * them between components by Parcel or Java serialization. Two items are equal when both package
 * and class name match, which lets sets deduplicate entries for the same launchable component; the
 * icon is transient and not parceled, so it is lost on either path.
 */
package com.iflytek.lockscreen.base.app.entities;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.settings.ui.Item;

import java.io.Serializable;

import unnamed.AppInfo;

/**
 * App Item
 *
 */
public class AppItem implements Parcelable, Item, Serializable, Cloneable {

	private static final long serialVersionUID = 3296869554904227612L;
	private String mDistance;
	private String mAppName;
	private String mConvertAppName;
	private String mPackageName;
	private String mVersionName;
	private String mAppClassName;
	private transient Drawable mAppIcon; // Drawable is not serializable

	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String mDistance) {
		this.mDistance = mDistance;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	public Drawable getAppIcon() {
		return mAppIcon;
	}

	public void setConvertAppName(String convertAppName) {
		mConvertAppName = convertAppName;
	}

	/**
	 * @return the app class name
	 */
	public String getAppClassName() {
		return mAppClassName;
	}

	/**
	 * @param appClassName
	 *            the app class name to set
	 */
	public void setAppClassName(String appClassName) {
		mAppClassName = appClassName;
	}

	@Override
	public String toString() {
		return "AppItem [mAppName=" + mAppName + ", mConvertAppName="
				+ mConvertAppName + ", mPackageName=" + mPackageName
				+ ", mVersionName=" + mVersionName + "]";
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof AppItem)) return false;
		// Equality compares package name and class name only; app name, version and distance are
		// ignored.
		if (((AppItem) o).mPackageName.equals(this.mPackageName) && ((AppItem) o).mAppClassName.equals(this.mAppClassName)) return true;
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// Items lacking either key hash to 0, so equal items still share a hash.
		if (this.mPackageName == null || this.mAppClassName == null) return 0;
		
		return this.mPackageName.hashCode() + this.mAppClassName.hashCode();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		Object o = null;

		try{
			// Object.clone gives a shallow copy, so the clone shares the same icon and string
			// references.
			o = super.clone();
		}catch(CloneNotSupportedException e){};
		
		return o;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * The write order fixes the read order in CREATOR; changing one without the other shifts every
	 * field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAppName);
		dest.writeString(mConvertAppName);
		dest.writeString(mPackageName);
		dest.writeString(mVersionName);
		dest.writeString(mAppClassName);
		dest.writeString(mDistance);
	}

	public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {            
        public AppItem createFromParcel(Parcel in) {
        	// Reads the six strings in exactly the order writeToParcel wrote them; the icon stays
        	// null.
        	AppItem appItem = new AppItem();
        	appItem.setAppName(in.readString());
        	appItem.setConvertAppName(in.readString());
        	appItem.setPackageName(in.readString());
        	appItem.setVersionName(in.readString());
        	appItem.setAppClassName(in.readString());
        	appItem.setDistance(in.readString());
        	return appItem;
        }
        @Override
		public AppItem[] newArray(int size) {
			return new AppItem[size];
		}            
    };
}
