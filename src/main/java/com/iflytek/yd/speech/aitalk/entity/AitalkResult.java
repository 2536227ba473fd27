/*
 * One recognition hypothesis carried across Android processes as a Parcelable: sentence id,
 * overall confidence, slot count, the slot list and an optional caller package.
 */
package com.iflytek.yd.speech.aitalk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AitalkResult implements Parcelable {
	public final int mSentenceId;
	public final int mConfidence;
	public final int mSlot;
	public final List<AitalkSlot> mSlotList;
	public String mCaller = null;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mCaller);
		out.writeInt(mSentenceId);
		out.writeInt(mConfidence);
		out.writeInt(mSlot);
		out.writeList(mSlotList);
	}
	public AitalkResult(Parcel in) {
		mCaller = in.readString();
		mSentenceId = in.readInt();
		mConfidence = in.readInt();
		mSlot = in.readInt();
		mSlotList = new ArrayList<AitalkSlot>();
		// Slots come back through AitalkSlot.CREATOR, located with its class loader.
		in.readList(mSlotList, AitalkSlot.class.getClassLoader());
	}
	public AitalkResult(int sentendId, int confidence, int slots) {
		mSentenceId = sentendId;
		mConfidence = confidence;
		mSlot = slots;
		mSlotList = new ArrayList<AitalkSlot>();
		mCaller = null;
	}

	/**
	 * The arrays are stored by reference, not copied; mSlot is not updated here, so it can differ
	 * from mSlotList.size().
	 */
	public void AddSlot(String slotName, int itemCount, int[] itemIds, String[] itemTexts, int confidence) {
		mSlotList.add(new AitalkSlot(slotName, itemCount, itemIds, itemTexts, confidence));
	}
	
	/**
	 * Prints only the slot count, not the slots themselves.
	 */
	public String toString() {
		String ret = "[mSentenceId=" + mSentenceId + ", mConfidence=" + mConfidence
				+ ", mSlot=" + mSlot + ", mSlotList=" + mSlotList.size()
				+ "]";
		return ret;
	}
	
	public void setCallerPkg(String caller) {
		this.mCaller = caller;
	}
	
	public static final Parcelable.Creator<AitalkResult> CREATOR = new Parcelable.Creator<AitalkResult>() {
		public AitalkResult createFromParcel(Parcel in) {	
			return new AitalkResult(in);
		}
		
		public AitalkResult[] newArray(int size) {
			return new AitalkResult[size];
		}
	}; 
}
