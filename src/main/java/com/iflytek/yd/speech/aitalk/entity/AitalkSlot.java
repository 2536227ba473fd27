/*
 * One slot of a hypothesis: a name, parallel arrays of item ids and texts, and the slot's
 * confidence, parcelable for transfer inside AitalkResult. The factory routes on mItemIds[0] and
 * filters on mItemTexts[0], so a slot needs at least one item.
 */
package com.iflytek.yd.speech.aitalk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AitalkSlot implements Parcelable {
	
	public final String mName;
	public final int mItemCount;
	public final int[] mItemIds;
	public final String[] mItemTexts;
	public final int mConfidence;

	public AitalkSlot(String slotName, int itemCount, int[] itemIds, String[]
			itemTexts, int confidence) {
		this.mItemCount = itemCount;
		// Arrays are kept as given, not copied.
		this.mItemIds = itemIds;
		this.mItemTexts = itemTexts;
		this.mName = slotName;
		this.mConfidence = confidence;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeInt(mItemCount);
		// The reading constructor sizes both arrays from mItemCount, so it must equal both array
		// lengths or readIntArray and readStringArray fail.
		dest.writeIntArray(mItemIds);
		dest.writeStringArray(mItemTexts);
		dest.writeInt(mConfidence);
	}
	
	public static final Parcelable.Creator<AitalkSlot> CREATOR = new Parcelable.Creator<AitalkSlot>() {
		public AitalkSlot createFromParcel(Parcel in) {	
			return new AitalkSlot(in);
		}
		
		public AitalkSlot[] newArray(int size) {
			return new AitalkSlot[size];
		}
	}; 
	
	public AitalkSlot(Parcel in) {
		mName = in.readString();
		mItemCount = in.readInt();
		mItemIds = new int[mItemCount];
		mItemTexts = new String[mItemCount];
		in.readIntArray(mItemIds);
		in.readStringArray(mItemTexts);
		mConfidence = in.readInt();
	}

	public String toString() {
		return "AitalkSlot [mName=" + mName + ", mItemCount=" + mItemCount + ", mItemIds=" + Arrays.toString(mItemIds) + ", mItemTexts="
				+ Arrays.toString(mItemTexts) + ", mConfidence=" + mConfidence + "]";
	}
}
