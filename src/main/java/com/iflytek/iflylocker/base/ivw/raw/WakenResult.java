/*
 * Holds the audio cut around a wake-up together with its end offset, score, resource id, keyword
 * id and an optional offset. AudioCutter.cutWakenResult returns one, and IVWPURE saves its audio
 * bytes.
 */
package com.iflytek.iflylocker.base.ivw.raw;

public final class WakenResult {
	
	private byte[] mWakenData;
	private int mEndOffset;
	private int mCmScore;
	private int mResID;
	private int mKeywordID;
	private int mOffset;
	
	
	
	/**
	 * This five-argument form leaves mOffset at 0.
	 */
	public WakenResult(byte[] wakenData, int endOffset, int cmScore, int resID, int keywordID) {
		super();
		// The array is stored as given, without a copy, so later changes made by the caller show
		// through.
		this.mWakenData = wakenData;
		this.mEndOffset = endOffset;
		this.mCmScore = cmScore;
		this.mResID = resID;
		this.mKeywordID = keywordID;
	}



	

	public WakenResult(byte[] wakenData, int endOffset, int cmScore, int resID,
			int keywordID, int offset) {
		super();
		this.mWakenData = wakenData;
		this.mEndOffset = endOffset;
		this.mCmScore = cmScore;
		this.mResID = resID;
		this.mKeywordID = keywordID;
		this.mOffset = offset;
	}






	public byte[] getmWakenData() {
		return mWakenData;
	}
	

	public int getmEndOffset() {
		return mEndOffset;
	}
	

	public int getmCmScore() {
		return mCmScore;
	}
	

	public int getmResID() {
		return mResID;
	}
	

	public int getmKeywordID() {
		return mKeywordID;
	}




	public int getOffset() {
		return mOffset;
	}


	


	



	@Override
	public String toString() {
		// The audio bytes are left out of the text.
		return "WakenResult [mEndOffset=" + mEndOffset + ", mCmScore="
				+ mCmScore + ", mResID=" + mResID + ", mKeywordID="
				+ mKeywordID + ", mOffset=" + mOffset + "]";
	}


	
	

}
